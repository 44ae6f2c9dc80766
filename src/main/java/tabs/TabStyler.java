package tabs;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab styling under the name the Makeup tab uses; the same as
 * {@link TabLayoutUtils#setTabStyle(TabLayout, int, int, Drawable, Drawable, int)}.
 */
public final class TabStyler {

    private TabStyler() {
    }

    public static void style(TabLayout tabLayout, int selectedTextColor, int normalTextColor,
                             @Nullable Drawable selectedBackground, @Nullable Drawable normalBackground,
                             int tabPaddingDp) {
        TabLayoutUtils.setTabStyle(tabLayout, selectedTextColor, normalTextColor,
                selectedBackground, normalBackground, tabPaddingDp);
    }
}

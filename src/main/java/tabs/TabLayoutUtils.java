package tabs;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.google.android.material.tabs.TabLayout;

import util.DimensionUtils;

/**
 * Styles the tabs of a TabLayout: text colours, a background behind the selected tab and behind
 * the others, and the tabs' horizontal padding. The style also covers tabs added later (e.g. when
 * a bound ViewPager gets its adapter), because it is re-applied on every selection change.
 */
public final class TabLayoutUtils {

    private static final int[] SELECTED_STATE = {android.R.attr.state_selected};

    private TabLayoutUtils() {
    }

    /**
     * @param selectedTextColor  text colour of the selected tab; 0 keeps the layout's own
     * @param normalTextColor    text colour of the other tabs; 0 keeps the layout's own
     * @param selectedBackground background of the selected tab, or null to leave it as it is
     * @param normalBackground   background of the other tabs, or null to leave them as they are
     * @param tabPaddingDp       start and end padding of every tab, in dp
     */
    public static void setTabStyle(TabLayout tabLayout, int selectedTextColor, int normalTextColor,
                                   @Nullable Drawable selectedBackground, @Nullable Drawable normalBackground,
                                   int tabPaddingDp) {
        ColorStateList current = tabLayout.getTabTextColors();
        int normal = normalTextColor;
        int selected = selectedTextColor;
        if (current != null) {
            if (normal == 0) {
                normal = current.getDefaultColor();
            }
            if (selected == 0) {
                selected = current.getColorForState(SELECTED_STATE, current.getDefaultColor());
            }
        }
        tabLayout.setTabTextColors(normal, selected);

        int paddingPx = DimensionUtils.dpToPx(tabLayout.getContext(), tabPaddingDp);
        TabStyleListener listener = new TabStyleListener(tabLayout, selectedBackground, normalBackground, paddingPx);
        tabLayout.addOnTabSelectedListener(listener);
        listener.restyle();
    }

    private static final class TabStyleListener implements TabLayout.OnTabSelectedListener {
        private final TabLayout tabLayout;
        @Nullable
        private final Drawable selectedBackground;
        @Nullable
        private final Drawable normalBackground;
        private final int paddingPx;

        TabStyleListener(TabLayout tabLayout, @Nullable Drawable selectedBackground,
                         @Nullable Drawable normalBackground, int paddingPx) {
            this.tabLayout = tabLayout;
            this.selectedBackground = selectedBackground;
            this.normalBackground = normalBackground;
            this.paddingPx = paddingPx;
        }

        /** Styles every tab for its current selection state. */
        void restyle() {
            int selectedPosition = tabLayout.getSelectedTabPosition();
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab == null || i == selectedPosition) {
                    continue;
                }
                style(tab.view, copyOf(normalBackground));
            }
            // Last, so the selected drawable is no longer held by the tab that had it before.
            TabLayout.Tab selectedTab = selectedPosition >= 0 ? tabLayout.getTabAt(selectedPosition) : null;
            if (selectedTab != null) {
                style(selectedTab.view, selectedBackground);
            }
        }

        private void style(View view, @Nullable Drawable background) {
            if (background != null) {
                view.setBackground(background);
            }
            ViewCompat.setPaddingRelative(view, paddingPx, view.getPaddingTop(), paddingPx, view.getPaddingBottom());
        }

        /** A drawable can only sit on one view, so each unselected tab gets its own copy. */
        @Nullable
        private Drawable copyOf(@Nullable Drawable drawable) {
            if (drawable == null) {
                return null;
            }
            Drawable.ConstantState state = drawable.getConstantState();
            return state != null ? state.newDrawable(tabLayout.getResources()).mutate() : drawable;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            restyle();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            restyle();
        }
    }
}

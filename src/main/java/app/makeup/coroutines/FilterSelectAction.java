/*
 * Handles a pick in the filter-like fragment's list. It records the picked id under the current
 * category, clearing the earlier picks first for feature type 0 or a None colour category, and
 * shows the title except for feature type 1. For a MakeupItem it also stores the selection,
 * applies it, saves its intensity to the colour helper, and sets seek bar and colour-helper
 * visibility together.
 */
package app.makeup.coroutines;

import android.view.View;
import android.widget.TextView;

import app.makeup.helpers.OptionalColorHelper;
import app.makeup3.MakeupModesKt;
import com.jalsario.business.edit.dao.MakeupBase;
import com.jalsario.business.edit.dao.MakeupItem;
import com.jalsario.business.edit.makeup.fragments.BottomFilterLikeFragment;
import com.jalsario.business.edit.widgets.StyledSeekBar;

import category.ColorCategory;
import feature.FeatureType;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FilterSelectAction extends Lambda implements Function2 {

    public final BottomFilterLikeFragment fragment;


    public FilterSelectAction(BottomFilterLikeFragment filter) {
        super(2);
        fragment = filter;
    }

    @Override
    public Object invoke(Object first, Object second) {
        // A null flag fails the unboxing with a NullPointerException.
        boolean chosen = (Boolean) first;
        MakeupBase base = (MakeupBase) second;
        Intrinsics.checkNotNullParameter(base, "it");
        if (chosen) {
            int currentType = fragment.featureType;
            FeatureType filterType = FeatureType.Filter;
            // Only a chosen pick resets history, and only for feature type 0 or a category that
            // resolves to None.
            if (currentType == 0 || MakeupModesKt.categoryForId(fragment.currentCategoryId) instanceof ColorCategory.None) {
                fragment.lastChosenIds.clear();
            }
        }
        // Stored even when not chosen, so a later pick for the same category replaces the earlier
        // id.
        fragment.lastChosenIds.put(fragment.currentCategoryId, base.getId());
        int featureType = fragment.featureType;
        FeatureType backgroundType = FeatureType.Background;
        // Feature type 1 keeps its title unchanged.
        if (featureType != 1) {
            TextView textView = fragment.titleView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("titleTextView");
                throw null;
            }
            textView.setText(base.getTitle());
        }
        // Any other MakeupBase only updates the id history and the title.
        if (base instanceof MakeupItem) {
            MakeupItem item1 = (MakeupItem) base;
            fragment.selectedItem = item1;
            // Visibility code shared by the seek bar and the colour helper: 0 is View.VISIBLE and
            // 4 is View.INVISIBLE.
            int i = 0;
            // An item with no type is applied even when not chosen; a typed item is applied only
            // when chosen.
            if (chosen || item1.getType() == null) {
                fragment.applyFeature(item1, item1.getIntensity(), false, chosen);
            }
            if (chosen) {
                OptionalColorHelper optionalColorHelper = fragment.colorHelper;
                if (optionalColorHelper == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("colorHelper");
                    throw null;
                }
                optionalColorHelper.saveSelectedValue(item1.getIntensity());
            }
            // Example: type null with feature type 0 sets the slider to the item's intensity and
            // leaves both views visible; type null with feature type 1, or any typed item, hides
            // both.
            if (item1.getType() == null) {
                if (fragment.featureType != 1) {
                    StyledSeekBar styledSeekBar = fragment.seekBar;
                    if (styledSeekBar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seekBar");
                        throw null;
                    }
                    styledSeekBar.setProgress(item1.getIntensity());
                } else {
                    i = 4;
                }
            } else {
                i = 4;
            }
            View styledSeekBar2 = fragment.seekBar;
            if (styledSeekBar2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seekBar");
                throw null;
            }
            styledSeekBar2.setVisibility(i);
            OptionalColorHelper optionalColorHelper2 = fragment.colorHelper;
            if (optionalColorHelper2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("colorHelper");
                throw null;
            }
            // Keeps the colour helper's visibility in step with the seek bar.
            optionalColorHelper2.updateVisibility(i);
        }
        return Unit.INSTANCE;
    }
}

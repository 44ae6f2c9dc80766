/*
 * Handles a feature being picked on the VelbeLix controller fragment. It shows the feature's
 * label, records the feature as current and works out a slider value. That value is the stored
 * count for the feature if there is one, otherwise the matching level from the selected item's
 * Intensity, or 0 when no item or Intensity exists. It then pushes the value to the seek bar and
 * to applyIntensity.
 */
package app.makeup.coroutines;

import android.widget.TextView;

import app.velbelix.VelbeLixModel;
import com.jalsario.business.edit.dao.VelbeLixItem;
import com.jalsario.business.edit.dao.ControllerItem;
import com.jalsario.business.edit.dao.Intensity;
import com.jalsario.business.edit.makeup.fragments.BottomFeatureSelectControllerOfVelbeLixFragment;
import com.jalsario.business.edit.widgets.StyledSeekBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FeatureSelectAction extends Lambda implements Function2 {

    public final BottomFeatureSelectControllerOfVelbeLixFragment fragment;

    public FeatureSelectAction(BottomFeatureSelectControllerOfVelbeLixFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object first, Object second) {
        ((Boolean) first).booleanValue();
        ControllerItem item = (ControllerItem) second;
        Intrinsics.checkNotNullParameter(item, "it");
        // The indicator is optional, so a missing view only skips the label update.
        TextView textView = fragment.makeupIndicator;
        if (textView != null) {
            textView.setText(fragment.getResources().getText(item.getTextId()));
        }
        int featureId = item.getFeatureId();
        // Set before the intensity lookup. VelbeLixSelectAction reads this key as well.
        fragment.currentFeatureKey = featureId;
        VelbeLixItem velbeLixItem = fragment.velbeLixItem;
        Intensity it;
        int p;
        // With no selected item or no Intensity, the slider falls back to 0.
        if (velbeLixItem != null && (it = velbeLixItem.getIntensity()) != null) {
            VelbeLixModel model = fragment.getController();
            // The -1 default stands for "never stored"; a stored value of 0 is kept as is.
            p = model.getSparseCounts().get(featureId, -1);
            // no stored value for this feature: take the item's own intensity
            if (p == -1) {
                // Example: featureId 3 with nothing stored gives the item's concealer level; any
                // id other than 1 to 4, including 0 and 5, falls through to the skin level.
                if (featureId == 1) {
                    p = it.getShape();
                } else if (featureId == 2) {
                    p = it.getMakeup();
                } else if (featureId == 3) {
                    p = it.getConcealer();
                } else if (featureId == 4) {
                    p = it.getFilter();
                } else {
                    p = it.getSkin();
                }
            }
        } else {
            p = 0;
        }
        StyledSeekBar styledSeekBar = fragment.seekBar;
        // A seek bar not yet set raises the uninitialized-property error instead of a plain
        // NullPointerException.
        if (styledSeekBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seekBar");
            throw null;
        }
        styledSeekBar.setProgress(p);
        VelbeLixItem currentItem = fragment.velbeLixItem;
        // The item is read again, so a null item sends null intensity along with progress 0.
        fragment.applyIntensity(featureId, p, currentItem != null ? currentItem.getIntensity() : null);
        return Unit.INSTANCE;
    }
}

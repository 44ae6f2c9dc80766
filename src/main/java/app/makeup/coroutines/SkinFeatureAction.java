/*
 * Handles a controller pick in the medical skin fragment. It shows the seek bar and maps the
 * controller's feature id to the MakeupFeature with that ordinal. On a match it makes that feature
 * current and loads its stored value, defaulting to 0. It then sets the seek bar range to
 * -100..100 for ordinals 6 through 11 and to 0..100 for the rest.
 */
package app.makeup.coroutines;

import com.jalsario.business.edit.dao.ControllerItem;
import com.jalsario.business.edit.makeup.fragments.BottomMedicalFeatureSkinFragment;
import com.jalsario.business.edit.widgets.StyledSeekBar;

import feature.MakeupFeature;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SkinFeatureAction extends Lambda implements Function2 {

    public final BottomMedicalFeatureSkinFragment fragment;

    public SkinFeatureAction(BottomMedicalFeatureSkinFragment medicalSkinFragment) {
        super(2);
        fragment = medicalSkinFragment;
    }

    @Override
    public Object invoke(Object first, Object second) {
        ((Boolean) first).booleanValue();
        ControllerItem controller = (ControllerItem) second;
        Intrinsics.checkNotNullParameter(controller, "controller");
        // 0 is View.VISIBLE; the bar is shown even when no feature matches.
        fragment.getSeekBar().setVisibility(0);
        MakeupFeature[] features = MakeupFeature.values();
        MakeupFeature skinFeature = null;
        // Matching is by enum ordinal, so reordering MakeupFeature changes which controller id
        // selects which feature. An id that matches nothing leaves currentFeature as it was.
        for (MakeupFeature candidate : features) {
            if (controller.getFeatureId() == candidate.ordinal()) {
                skinFeature = candidate;
                break;
            }
        }
        MakeupFeature featureType = skinFeature;
        if (featureType != null) {
            fragment.currentFeature = featureType;
            // A feature with no stored value starts at 0.
            Integer num = (Integer) fragment.featureValues.get(featureType);
            Number value = num;
            if (value == null) {
                value = 0;
            }
            int intensity = value.intValue();
            StyledSeekBar seekBar = fragment.getSeekBar();
            // Reads back the feature just assigned, so it always equals featureType here.
            MakeupFeature skinFeature2 = fragment.currentFeature;
            Intrinsics.checkNotNullParameter(skinFeature2, "<this>");
            int ordinal = skinFeature2.ordinal();
            // brow features use a range centred on zero
            boolean z = false;
            // The checks test only the ordinal numbers; the enum constants read beside them take
            // no part in the result.
            if (ordinal == 10) {
                MakeupFeature browArch = MakeupFeature.BrowArch;
                z = true;
            } else {
                MakeupFeature skinFeature3 = MakeupFeature.BrowLift;
                if (ordinal == 7) {
                    z = true;
                }
            }
            if (!z) {
                MakeupFeature skinFeature4 = MakeupFeature.BrowTilt;
                if (ordinal == 9) {
                    z = true;
                }
            }
            if (!z) {
                MakeupFeature skinFeature5 = MakeupFeature.BrowRaise;
                if (ordinal == 11) {
                    z = true;
                }
            }
            if (!z) {
                MakeupFeature skinFeature6 = MakeupFeature.BrowLength;
                if (ordinal == 8) {
                    z = true;
                }
            }
            if (!z) {
                MakeupFeature skinFeature7 = MakeupFeature.BrowThickness;
                if (ordinal == 6) {
                    z = true;
                }
            }
            // Example: ordinal 8 with stored value 40 gives range -100..100 at 40; ordinal 3 with
            // nothing stored gives 0..100 at 0.
            int minimum = z ? -100 : 0;
            Intrinsics.checkNotNullParameter(fragment.currentFeature, "<this>");
            // The upper bound is 100 in both cases; only the lower bound changes.
            seekBar.setProgressRange(minimum, 100, intensity);
        }
        return Unit.INSTANCE;
    }
}

/*
 * Handles a style choice in the live style bottom sheet. The manager triple's second element is a
 * FeatureItem whose value holds the last chosen style id and whose feature holds the saved [look,
 * filter] intensities. A VelbeLixItem without intensity clears the stored id to -1 and hides the
 * controls; when the pick came from the user, it also clears the applied makeup. Any other
 * VelbeLixItem shows the controls, fills fragment.intensities, sets the seek bar for the active
 * tab, launches the default-makeup coroutine and stores its id. liveTabChecker and seekBar must be
 * initialised on that path.
 */
package app.makeup.coroutines;

import android.view.View;

import kotlin.Triple;

import app.beauty.FeatureItem;
import com.jalsario.business.edit.dao.VelbeLixItem;
import com.jalsario.business.edit.dao.Intensity;
import com.jalsario.business.edit.dao.MakeupBase;
import com.jalsario.business.edit.makeup.fragments.LiveStyleBottomFragment;
import com.jalsario.business.edit.widgets.LiveTabCheck;
import com.jalsario.business.edit.widgets.StyledSeekBar;

public final class LiveStyleSelectAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final LiveStyleBottomFragment fragment;

    public LiveStyleSelectAction(LiveStyleBottomFragment liveStyleBottomFragment) {
        super(2);
        this.fragment = liveStyleBottomFragment;
    }

    @Override
    public Object invoke(Object byUserArg, Object makeupArg) {
        boolean byUser = (Boolean) byUserArg;
        MakeupBase makeupBase = (MakeupBase) makeupArg;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(makeupBase, "makeupBase");
        Triple selections = this.fragment.getLiveMakeupFragmentManager();
        FeatureItem selectedItem;
        int selectedId;
        // selectedId becomes -1 when no FeatureItem is stored.
        if (selections != null && (selectedItem = (FeatureItem) selections.getSecond()) != null) {
            selectedId = selectedItem.value;
        } else {
            selectedId = -1;
        }
        // Only VelbeLixItem selections are handled. Other types return with nothing changed.
        if (makeupBase instanceof VelbeLixItem) {
            VelbeLixItem item = (VelbeLixItem) makeupBase;
            Intensity intensity = item.getIntensity();
            FeatureItem currentItem = null;
            // An item without intensity clears the selection rather than applying a style.
            if (intensity == null) {
                Triple storedSelections = this.fragment.getLiveMakeupFragmentManager();
                if (storedSelections != null) {
                    FeatureItem storedItem = (FeatureItem) storedSelections.getSecond();
                    if (storedItem != null) {
                        storedItem.value = -1;
                    }
                }
                LiveStyleBottomFragment.updateVisibility(this.fragment, View.INVISIBLE);
                if (byUser) {
                    // Only a user pick clears the applied makeup; a programmatic selection just
                    // resets the stored id and the controls.
                    this.fragment.applyMakeupSelection(null, null, 0);
                }
            } else {
                LiveStyleBottomFragment.updateVisibility(this.fragment, View.VISIBLE);
                this.fragment.velbeLixItem = item;
                Intensity itemIntensity = item.getIntensity();
                LiveStyleBottomFragment owner = this.fragment;
                Triple storedSelections = owner.getLiveMakeupFragmentManager();
                FeatureItem storedItem;
                int[] savedIntensities;
                // feature is read as an int array and indexed at 0 and 1, so it needs at least two
                // entries.
                if (storedSelections != null && (storedItem = (FeatureItem) storedSelections.getSecond()) != null) {
                    savedIntensities = (int[]) storedItem.feature;
                } else {
                    savedIntensities = null;
                }
                // Reuse the saved look/filter intensities when the same style is selected again
                owner.intensities[0] = selectedId == makeupBase.getId() && savedIntensities != null ? savedIntensities[0] : itemIntensity.getLook();
                // For example, with stored id 12 and saved {60, 30}, picking style 12 again gives
                // intensities {60, 30}. Picking style 15 (look 80, filter 50) gives {80, 50}.
                owner.intensities[1] = selectedId == makeupBase.getId() && savedIntensities != null ? savedIntensities[1] : itemIntensity.getFilter();
                LiveTabCheck liveTabCheck = owner.liveTabChecker;
                if (liveTabCheck == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("liveTabChecker");
                    throw null;
                }
                // The seek bar shows the look intensity while the live makeup tab is checked, and
                // the filter intensity otherwise.
                int progress = liveTabCheck.isLiveMakeupSelected() ? owner.intensities[0] : owner.intensities[1];
                StyledSeekBar seekBar = owner.seekBar;
                if (seekBar == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("seekBar");
                    throw null;
                }
                seekBar.setProgress(progress);
                // The coroutine receives the item and the byUser flag; its job is not kept.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this.fragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> ConstructDefaultMakeupContinuationKt.constructDefaultMakeup(this.fragment, makeupBase, byUser, cont));
                Triple latestSelections = this.fragment.getLiveMakeupFragmentManager();
                if (latestSelections != null) {
                    currentItem = (FeatureItem) latestSelections.getSecond();
                }
                if (currentItem != null) {
                    // Storing the id makes a later pick of the same style take the saved-intensity
                    // branch above.
                    currentItem.value = makeupBase.getId();
                }
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}

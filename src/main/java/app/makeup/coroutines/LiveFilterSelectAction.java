/*
 * Handles a filter choice in the live filter bottom sheet. The callback receives a by-user flag
 * and the chosen makeup. It cancels the fragment's pending load job, records the chosen id and
 * shows the seek bar. For a MakeupItem it also sets the slider and launches a lifecycle-scoped
 * coroutine that loads the filter. A user pick also writes the choice into the shared
 * CategoryConfig before the slider is set. The fragment's styledSeekBar must be set before invoke,
 * or the call throws.
 */
package app.makeup.coroutines;

import kotlin.Triple;

import com.jalsario.business.edit.dao.MakeupBase;
import com.jalsario.business.edit.dao.MakeupItem;
import com.jalsario.business.edit.makeup.fragments.LiveFilterBottomFragment;
import com.jalsario.business.edit.widgets.StyledSeekBar;

import android.view.View;

import app.makeup3.CategoryConfig;
import kotlinx.coroutines.Job;

public final class LiveFilterSelectAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final LiveFilterBottomFragment fragment;

    public LiveFilterSelectAction(LiveFilterBottomFragment liveFilterBottomFragment) {
        super(2);
        this.fragment = liveFilterBottomFragment;
    }

    @Override
    public Object invoke(Object byUserArg, Object makeupArg) {
        boolean byUser = ((Boolean) byUserArg).booleanValue();
        MakeupBase makeupBase = (MakeupBase) makeupArg;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(makeupBase, "makeup");
        // The previous load is cancelled here, and the new job is stored in the same field at the
        // launch below, so each selection replaces the earlier load.
        Job job = this.fragment.fragmentHost;
        if (job != null) {
            job.cancel(null);
        }
        this.fragment.selectedIndex = makeupBase.getId();
        StyledSeekBar styledSeekBar = this.fragment.styledSeekBar;
        if (styledSeekBar != null) {
            styledSeekBar.setVisibility(View.VISIBLE);
            if (makeupBase instanceof MakeupItem) {
                Triple liveMakeupFragmentManager = this.fragment.getLiveMakeupFragmentManager();
                CategoryConfig categoryConfig = liveMakeupFragmentManager == null ? null : (CategoryConfig) liveMakeupFragmentManager.getThird();
                // sameItem is true only when a config exists and already holds this id. For
                // example, with a config holding id 7 and opacity 40, picking id 7 (default
                // intensity 80) puts the slider at 40, while picking id 9 uses that item's own
                // intensity.
                boolean sameItem = categoryConfig != null && categoryConfig.selectedIndex == makeupBase.getId();
                // Reuse the stored opacity when the same item is selected again
                int opacity = sameItem ? categoryConfig.opacity : ((MakeupItem) makeupBase).getIntensity();
                // opacity was read above, before this block writes the item's default intensity
                // into the config, so the slider still shows the value stored before the write.
                if (byUser && categoryConfig != null) {
                    categoryConfig.selectedIndex = makeupBase.getId();
                    categoryConfig.opacity = ((MakeupItem) makeupBase).getIntensity();
                    String filterId = this.fragment.selectedFilterId;
                    // selectedFilterId must be non-null here, or checkNotNullParameter throws.
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(filterId, "<set-?>");
                    categoryConfig.categoryId = filterId;
                }
                StyledSeekBar seekBar = this.fragment.styledSeekBar;
                if (seekBar != null) {
                    seekBar.setProgress(opacity);
                    LiveFilterBottomFragment owner = this.fragment;
                    // The job is kept in fragmentHost so that the next invoke can cancel it.
                    owner.fragmentHost = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(owner), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> LoadDefaultFilterCoroutineKt.loadDefaultFilter(this.fragment, makeupBase, cont));
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("styledSeekBar");
                    throw null;
                }
            }
            // A selection that is not a MakeupItem only makes the seek bar visible.
            return kotlin.Unit.INSTANCE;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("styledSeekBar");
        throw null;
    }
}

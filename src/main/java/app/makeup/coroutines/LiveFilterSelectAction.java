package app.makeup.coroutines;

import kotlin.Triple;

import com.jalsario.business.edit.dao.MakeupBase;
import com.jalsario.business.edit.dao.MakeupItem;
import com.jalsario.business.edit.makeup.fragments.LiveFilterBottomFragment;
import com.jalsario.business.edit.widgets.StyledSeekBar;

import app.makeup3.CategoryConfig;
import kotlinx.coroutines.Job;

/**
 * Called with a Boolean flag and the picked MakeupBase.
 */
public final class LiveFilterSelectAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final LiveFilterBottomFragment fragment;

    public LiveFilterSelectAction(LiveFilterBottomFragment liveFilterBottomFragment) {
        super(2);
        this.fragment = liveFilterBottomFragment;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        MakeupBase makeupBase = (MakeupBase) obj2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(makeupBase, "makeup");
        Job x0Var = this.fragment.fragmentHost;
        if (x0Var != null) {
            x0Var.cancel((java.util.concurrent.CancellationException) null);
        }
        // The selected index changes before the seek bar check, so it is updated even when the
        // method then throws for a missing seek bar.
        this.fragment.selectedIndex = makeupBase.getId();
        StyledSeekBar styledSeekBar = this.fragment.styledSeekBar;
        if (styledSeekBar != null) {
            styledSeekBar.setVisibility(0);
            // A value that is not a MakeupItem only makes the seek bar visible.
            if (makeupBase instanceof MakeupItem) {
                Triple liveMakeupFragmentManager = this.fragment.getLiveMakeupFragmentManager();
                CategoryConfig categoryConfig = liveMakeupFragmentManager == null ? null : (CategoryConfig) liveMakeupFragmentManager.getThird();
                boolean z = categoryConfig != null && categoryConfig.selectedIndex == makeupBase.getId();
                // Reuse the stored opacity when the same item is selected again
                int opacity = z ? categoryConfig.opacity : ((MakeupItem) makeupBase).getIntensity();
                // Only a true flag overwrites the stored config with this item's id, its default
                // intensity and the current filter id. opacity was read before this write, so a
                // reselected item still shows its stored opacity on the bar.
                if (booleanValue && categoryConfig != null) {
                    LiveFilterBottomFragment liveFilterBottomFragment = this.fragment;
                    categoryConfig.selectedIndex = makeupBase.getId();
                    categoryConfig.opacity = ((MakeupItem) makeupBase).getIntensity();
                    String str = liveFilterBottomFragment.selectedFilterId;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "<set-?>");
                    categoryConfig.categoryId = str;
                }
                StyledSeekBar styledSeekBar2 = this.fragment.styledSeekBar;
                if (styledSeekBar2 != null) {
                    styledSeekBar2.setProgress(opacity);
                    LiveFilterBottomFragment liveFilterBottomFragment2 = this.fragment;
                    liveFilterBottomFragment2.fragmentHost = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(liveFilterBottomFragment2), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> LoadDefaultFilterCoroutineKt.loadDefaultFilter(this.fragment, makeupBase, cont));
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("styledSeekBar");
                    throw null;
                }
            }
            return kotlin.Unit.INSTANCE;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("styledSeekBar");
        throw null;
    }
}

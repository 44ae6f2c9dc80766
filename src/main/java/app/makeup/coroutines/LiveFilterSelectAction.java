package app.makeup.coroutines;

import androidx.fragment.app.j0_2;

import com.jalsario.business.edit.dao.MakeupBase;
import com.jalsario.business.edit.dao.MakeupItem;
import com.jalsario.business.edit.makeup.fragments.LiveFilterBottomFragment;
import com.jalsario.business.edit.widgets.StyledSeekBar;

import app.makeup3.CategoryConfig;
import v5.x0;

/**
 * Called with a Boolean flag and the picked MakeupBase.
 */
public final class LiveFilterSelectAction extends m5.i_2 implements l5.p_2 {
    public final LiveFilterBottomFragment fragment;

    public LiveFilterSelectAction(LiveFilterBottomFragment liveFilterBottomFragment) {
        super(2);
        this.fragment = liveFilterBottomFragment;
    }

    @Override
    public Object f(Object obj, Object obj2) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        MakeupBase makeupBase = (MakeupBase) obj2;
        v5.y_2.h(makeupBase, "makeup");
        x0 x0Var = this.fragment.fragmentHost;
        if (x0Var != null) {
            x0Var.r(null);
        }
        // The selected index changes before the seek bar check, so it is updated even when the
        // method then throws for a missing seek bar.
        this.fragment.selectedIndex = makeupBase.getId();
        StyledSeekBar styledSeekBar = this.fragment.styledSeekBar;
        if (styledSeekBar != null) {
            styledSeekBar.setVisibility(0);
            // A value that is not a MakeupItem only makes the seek bar visible.
            if (makeupBase instanceof MakeupItem) {
                j0_2 liveMakeupFragmentManager = this.fragment.getLiveMakeupFragmentManager();
                CategoryConfig categoryConfig = liveMakeupFragmentManager == null ? null : (CategoryConfig) liveMakeupFragmentManager.d;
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
                    v5.y_2.h(str, "<set-?>");
                    categoryConfig.categoryId = str;
                }
                StyledSeekBar styledSeekBar2 = this.fragment.styledSeekBar;
                if (styledSeekBar2 != null) {
                    styledSeekBar2.setProgress(opacity);
                    LiveFilterBottomFragment liveFilterBottomFragment2 = this.fragment;
                    liveFilterBottomFragment2.fragmentHost = c.c_2.l(c.c_2.h(liveFilterBottomFragment2), null, 0, new LoadDefaultFilterCoroutine(this.fragment, makeupBase, null), 3, null);
                } else {
                    v5.y_2.t("styledSeekBar");
                    throw null;
                }
            }
            return a5.n_2.a;
        }
        v5.y_2.t("styledSeekBar");
        throw null;
    }
}

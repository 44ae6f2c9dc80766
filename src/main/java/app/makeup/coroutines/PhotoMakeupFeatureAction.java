package app.makeup.coroutines;

import android.util.ArrayMap;

import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.business.edit.dao.ControllerItem;
import com.jalsario.business.edit.makeup.fragments.PhotoMakeupMainBottomFragment;

import app.makeup3.BackgroundListLoader;
import app.makeup3.EditSessionState;
import app.makeup3.MakeupViewModel;
import feature.FeatureType;
import v5.x0;

public final class PhotoMakeupFeatureAction extends m5.i_2 implements l5.p_2 {
    public final PhotoMakeupMainBottomFragment fragment;

    public PhotoMakeupFeatureAction(PhotoMakeupMainBottomFragment photoMakeupMainBottomFragment) {
        super(2);
        this.fragment = photoMakeupMainBottomFragment;
    }

    @Override
    public Object f(Object obj, Object obj2) {
        boolean z;
        FeatureType featureType;
        ((Boolean) obj).booleanValue();
        ControllerItem controllerItem2 = (ControllerItem) obj2;
        v5.y_2.h(controllerItem2, "it");
        WeakObjectCache weakObjectCache = WeakObjectCache.INSTANCE;
        ArrayMap<String, Object> objects = WeakObjectCache.objects;
        EditSessionState editSessionState = (EditSessionState) objects.get("photoMakeupContext");
        boolean z2 = false;
        // Nothing happens unless the cache holds a photo edit session with a redo manager.
        if (editSessionState != null && editSessionState.redoManager != null) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            PhotoMakeupMainBottomFragment photoMakeupMainBottomFragment = this.fragment;
            x0 x0Var = photoMakeupMainBottomFragment.categoryHolder;
            if (x0Var != null && x0Var.a()) {
                z2 = true;
            }
            // Start a new job only when the previous one is no longer active
            if (!z2) {
                photoMakeupMainBottomFragment.categoryHolder = c.c_2.l(c.c_2.h(photoMakeupMainBottomFragment), null, 0, new GoNextContinuation(photoMakeupMainBottomFragment, controllerItem2, null), 3, null);
            }
            // Category type 2 skips loading a feature list, and only the GoNext job can run.
            if (this.fragment.categoryType != 2) {
                EditSessionState editSessionState2 = (EditSessionState) objects.get("photoMakeupContext");
                if (editSessionState2 != null) {
                    MakeupViewModel makeupViewModel = editSessionState2.getMakeupViewModel();
                    PhotoMakeupMainBottomFragment photoMakeupMainBottomFragment2 = this.fragment;
                    int featureId = controllerItem2.getFeatureId();
                    FeatureType featureType2 = FeatureType.Filter;
                    // Feature ids map to 0 filter, 1 background, 2 auto makeup and 3 makeup. Any
                    // other id loads nothing, and each load is called with false.
                    if (featureId == 0) {
                        makeupViewModel.loadFilter(false);
                    } else {
                        featureType = FeatureType.Background;
                        if (featureId == 1) {
                            v5.y_2.h(photoMakeupMainBottomFragment2, "fragment");
                            // Background loading runs in a launched BackgroundListLoader, not a
                            // direct view-model call, so it finishes after this method returns.
                            c.c_2.l(a6.a_2.k(makeupViewModel), null, 0, new BackgroundListLoader(makeupViewModel, photoMakeupMainBottomFragment2, null), 3, null);
                        } else {
                            FeatureType featureType3 = FeatureType.VelbeLix;
                            if (featureId == 2) {
                                makeupViewModel.loadVelbeLix(false);
                            } else {
                                FeatureType featureType4 = FeatureType.Makeup;
                                if (featureId == 3) {
                                    makeupViewModel.loadMakeup(false);
                                }
                            }
                        }
                    }
                }
            }
        }
        return a5.n_2.a;
    }
}

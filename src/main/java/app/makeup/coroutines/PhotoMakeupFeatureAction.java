package app.makeup.coroutines;

import android.util.ArrayMap;

import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.business.edit.dao.ControllerItem;
import com.jalsario.business.edit.makeup.fragments.PhotoMakeupMainBottomFragment;

import app.makeup3.BackgroundListLoader;
import app.makeup3.EditSessionState;
import app.makeup3.MakeupViewModel;
import feature.FeatureType;
import kotlinx.coroutines.Job;
public final class PhotoMakeupFeatureAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {

    public final PhotoMakeupMainBottomFragment fragment;

    public PhotoMakeupFeatureAction(PhotoMakeupMainBottomFragment photoMakeupMainBottomFragment) {
        super(2);
        this.fragment = photoMakeupMainBottomFragment;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        boolean z;
        FeatureType featureType;
        ((Boolean) obj).booleanValue();
        ControllerItem controllerItem2 = (ControllerItem) obj2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(controllerItem2, "it");
        WeakObjectCache weakObjectCache = WeakObjectCache.INSTANCE;
        ArrayMap<String, Object> objects = WeakObjectCache.map;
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
            Job x0Var = photoMakeupMainBottomFragment.categoryHolder;
            if (x0Var != null && x0Var.isActive()) {
                z2 = true;
            }
            // Start a new job only when the previous one is no longer active
            if (!z2) {
                photoMakeupMainBottomFragment.categoryHolder = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(photoMakeupMainBottomFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> GoNextContinuationKt.goNext(photoMakeupMainBottomFragment, controllerItem2, cont));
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
                            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(photoMakeupMainBottomFragment2, "fragment");
                            // Background loading runs in a launched BackgroundListLoader, not a
                            // direct view-model call, so it finishes after this method returns.
                            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(makeupViewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new BackgroundListLoader(makeupViewModel, photoMakeupMainBottomFragment2).load(cont));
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
        return kotlin.Unit.INSTANCE;
    }
}

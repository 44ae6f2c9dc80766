/*
 * Handles a feature controller pick in the photo makeup main bottom sheet. It acts only when the
 * shared "photoMakeupContext" session exists and has a redo manager. If so, it launches the
 * go-next coroutine unless the previous one is still active. Unless categoryType is 2, it also
 * asks the session's view model to load the list for the item's feature id.
 */
package app.makeup.coroutines;

import android.util.ArrayMap;

import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.business.edit.dao.ControllerItem;
import com.jalsario.business.edit.makeup.fragments.PhotoMakeupMainBottomFragment;

import app.makeup3.BackgroundListLoader;
import app.makeup3.EditSessionState;
import app.makeup3.MakeupViewModel;
import kotlinx.coroutines.Job;
public final class PhotoMakeupFeatureAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {

    public final PhotoMakeupMainBottomFragment fragment;

    public PhotoMakeupFeatureAction(PhotoMakeupMainBottomFragment photoMakeupMainBottomFragment) {
        super(2);
        this.fragment = photoMakeupMainBottomFragment;
    }

    @Override
    public Object invoke(Object byUserArg, Object itemArg) {
        boolean hasSession;
        ((Boolean) byUserArg).booleanValue();
        ControllerItem controllerItem = (ControllerItem) itemArg;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(controllerItem, "it");
        ArrayMap<String, Object> objects = WeakObjectCache.map;
        EditSessionState editSessionState = (EditSessionState) objects.get("photoMakeupContext");
        boolean jobActive = false;
        // Without a session or its redo manager, the pick is ignored entirely.
        if (editSessionState != null && editSessionState.redoManager != null) {
            hasSession = true;
        } else {
            hasSession = false;
        }
        if (hasSession) {
            PhotoMakeupMainBottomFragment owner = this.fragment;
            Job job = owner.categoryHolder;
            // While the earlier go-next job is active, no new job starts and this pick's item is
            // not passed on.
            if (job != null && job.isActive()) {
                jobActive = true;
            }
            // Start a new job only when the previous one is no longer active
            if (!jobActive) {
                owner.categoryHolder = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(owner), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> GoNextContinuationKt.goNext(owner, controllerItem, cont));
            }
            // A categoryType of 2 skips list loading but still goes through the go-next step
            // above.
            if (this.fragment.categoryType != 2) {
                EditSessionState latestState = (EditSessionState) objects.get("photoMakeupContext");
                if (latestState != null) {
                    MakeupViewModel makeupViewModel = latestState.getMakeupViewModel();
                    int featureId = controllerItem.getFeatureId();
                    // Feature ids map as follows: 0 loads filters, 1 runs the background list
                    // loader in the view model's scope, 2 calls loadVelbeLix and 3 loads makeup.
                    // Any other id loads nothing.
                    if (featureId == 0) {
                        makeupViewModel.loadFilter(false);
                    } else {
                        if (featureId == 1) {
                            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "fragment");
                            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(makeupViewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new BackgroundListLoader(makeupViewModel, owner).load(cont));
                        } else {
                            if (featureId == 2) {
                                makeupViewModel.loadVelbeLix(false);
                            } else {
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

/*
 * Observes LiveData for the photo makeup main fragment, with kind choosing the behaviour. Kind 0
 * expects a Boolean. On true, it takes the edit session from the shared cache and starts loading
 * the makeup image. On false, it finishes the activity. Any other kind queues a history task for
 * each emitted value, to run once the fragment is started.
 */
package app.makeup.coroutines;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.business.edit.makeup.fragments.LoadMakeupImageCoroutineKt;
import com.jalsario.business.edit.makeup.fragments.PhotoMakeupMainFragment;

import app.makeup3.EditSessionState;

public final class PhotoMakeupObserver implements androidx.lifecycle.Observer {
    public final int kind;

    public final PhotoMakeupMainFragment fragment;

    public PhotoMakeupObserver(PhotoMakeupMainFragment photoMakeupMainFragment, int i) {
        this.kind = i;
        this.fragment = photoMakeupMainFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                PhotoMakeupMainFragment photoMakeupMainFragment = this.fragment;
                Boolean bool = (Boolean) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(photoMakeupMainFragment, "this$0");
                // A null Boolean throws here instead of being read as false.
                kotlin.jvm.internal.Intrinsics.checkNotNull(bool);
                if (bool.booleanValue()) {
                    NavController A0 = NavHostFragment.findNavController(photoMakeupMainFragment);
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(A0, "NavHostFragment.findNavController(this)");
                    androidx.navigation.NavBackStackEntry c2 = A0.getCurrentBackStackEntry();
                    if (c2 != null) {
                        androidx.lifecycle.SavedStateHandle b2 = c2.getSavedStateHandle();
                        if (b2 != null) {
                            Boolean bool2 = (Boolean) b2.get("pickPhotoActionResult");
                        }
                    }
                    WeakObjectCache weakObjectCache = WeakObjectCache.INSTANCE;
                    EditSessionState editSessionState = (EditSessionState) WeakObjectCache.map.get("photoMakeupContext");
                    // The session must exist under "photoMakeupContext"; otherwise onChanged
                    // throws IllegalArgumentException.
                    if (editSessionState != null) {
                        photoMakeupMainFragment.makeupContext = editSessionState;
                        // makeupContext is assigned before the launch, so the image load finds the
                        // session.
                        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(photoMakeupMainFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> LoadMakeupImageCoroutineKt.loadMakeupImage(photoMakeupMainFragment, cont));
                        return;
                    }
                    throw new IllegalArgumentException("图片地址没有设置");
                }
                // A false value closes the whole activity.
                photoMakeupMainFragment.requireActivity().finish();
                return;
            default:
                PhotoMakeupMainFragment photoMakeupMainFragment2 = this.fragment;
                String str = (String) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(photoMakeupMainFragment2, "this$0");
                // launchWhenStarted holds the task until the fragment is at least STARTED. The
                // emitted String is not read; each emission queues one task.
                androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(photoMakeupMainFragment2).launchWhenStarted(new PhotoMakeupHistoryTask(photoMakeupMainFragment2, null));
                return;
        }
    }
}

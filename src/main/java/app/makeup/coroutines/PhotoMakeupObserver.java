package app.makeup.coroutines;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.business.edit.makeup.fragments.LoadMakeupImageCoroutine;
import com.jalsario.business.edit.makeup.fragments.PhotoMakeupMainFragment;

import app.makeup3.EditSessionState;

/**
 * kind 0 expects a Boolean value. Any other kind expects a String whose content is not read.
 */
public final class PhotoMakeupObserver implements androidx.lifecycle.t_2 {
    public final int kind;

    public final PhotoMakeupMainFragment fragment;

    public PhotoMakeupObserver(PhotoMakeupMainFragment photoMakeupMainFragment, int i) {
        this.kind = i;
        this.fragment = photoMakeupMainFragment;
    }

    @Override
    public final void b(Object obj) {
        switch (this.kind) {
            case 0:
                PhotoMakeupMainFragment photoMakeupMainFragment = this.fragment;
                Boolean bool = (Boolean) obj;
                int i = PhotoMakeupMainFragment.DEFAULT_INDEX;
                v5.y_2.h(photoMakeupMainFragment, "this$0");
                v5.y_2.e(bool);
                // A false value finishes the host activity.
                if (bool.booleanValue()) {
                    NavController A0 = NavHostFragment.A0(photoMakeupMainFragment);
                    v5.y_2.d(A0, "NavHostFragment.findNavController(this)");
                    androidx.navigation.f_2 c2 = A0.c();
                    if (c2 != null) {
                        androidx.lifecycle.x_2 b2 = c2.b();
                        if (b2 != null) {
                            Boolean bool2 = (Boolean) b2.b("pickPhotoActionResult");
                        }
                    }
                    WeakObjectCache weakObjectCache = WeakObjectCache.INSTANCE;
                    EditSessionState editSessionState = (EditSessionState) WeakObjectCache.objects.get("photoMakeupContext");
                    // A true value requires the "photoMakeupContext" session in the cache. Without
                    // it, an IllegalArgumentException is thrown instead of loading the image.
                    if (editSessionState != null) {
                        photoMakeupMainFragment.makeupContext = editSessionState;
                        c.c_2.l(c.c_2.h(photoMakeupMainFragment), null, 0, new LoadMakeupImageCoroutine(photoMakeupMainFragment, null), 3, null);
                        return;
                    }
                    throw new IllegalArgumentException("图片地址没有设置");
                }
                photoMakeupMainFragment.j0().finish();
                return;
            default:
                PhotoMakeupMainFragment photoMakeupMainFragment2 = this.fragment;
                String str = (String) obj;
                int i2 = PhotoMakeupMainFragment.DEFAULT_INDEX;
                v5.y_2.h(photoMakeupMainFragment2, "this$0");
                // Each emitted value starts a new history task on the fragment's scope.
                c.c_2.h(photoMakeupMainFragment2).f(new PhotoMakeupHistoryTask(photoMakeupMainFragment2, null));
                return;
        }
    }
}

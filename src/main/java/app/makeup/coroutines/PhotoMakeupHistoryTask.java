package app.makeup.coroutines;

import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

import arcsoft.aisg.dataprovider.RawImage;

import com.jalsario.business.common.AppCoroutineScope;
import com.jalsario.business.edit.makeup.fragments.PhotoMakeupMainFragment;

import app.makeup3.BitmapSaveContinuation;
import app.makeup3.CachedImage;
import editor.CachedImageDeleteTask;
import app.makeup3.EditSessionState;
import app.makeup3.RedoUndoManager;

import java.util.ArrayList;

import v5.i0_2;

/**
 * Pushes the current share image into the undo/redo history, shows it, and refreshes the undo/redo
 * controls.
 */
@f5.e_2(c = "com.jalsario.business.edit.makeup.fragments.PhotoMakeupMainFragment$registerObservers$3$1", f = "PhotoMakeupMainFragment.kt", l = {}, m = "invokeSuspend")
public final class PhotoMakeupHistoryTask extends f5.h_2 implements l5.p_2 {
    public final PhotoMakeupMainFragment fragment;

    public PhotoMakeupHistoryTask(PhotoMakeupMainFragment photoMakeupMainFragment, d5.d_2<? super PhotoMakeupHistoryTask> continuation) {
        super(2, (d5.d_2) continuation);
        this.fragment = photoMakeupMainFragment;
    }

    @Override
    public final d5.d_2<a5.n_2> j(Object obj, d5.d_2<?> continuation) {
        return (d5.d_2<a5.n_2>) (d5.d_2) new PhotoMakeupHistoryTask(this.fragment, (d5.d_2) continuation);
    }

    @Override
    public Object f(Object obj, Object obj2) {
        v5.x_2 coroutineScope = (v5.x_2) obj;
        d5.d_2 continuation = (d5.d_2) obj2;
        // The body runs directly on a fresh instance, and Unit is returned.
        PhotoMakeupHistoryTask photoMakeupHistoryTask = new PhotoMakeupHistoryTask(this.fragment, continuation);
        a5.n_2 unit = a5.n_2.a;
        photoMakeupHistoryTask.l(unit);
        return unit;
    }

    @Override
    public final Object l(Object obj) {
        e5.a_2 coroutineSingletons = e5.a_2.COROUTINE_SUSPENDED;
        a6.a_2.t(obj);
        EditSessionState editSessionState = this.fragment.makeupContext;
        if (editSessionState == null) {
            v5.y_2.t("makeupContext");
            throw null;
        }
        // If resampling returns null, the view and the history are left untouched.
        Bitmap bitmap = editSessionState.getFeatureSelectShareImage().resample2JavaBmp(Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            PhotoMakeupMainFragment photoMakeupMainFragment = this.fragment;
            AppCompatImageView appCompatImageView = photoMakeupMainFragment.glImageView;
            if (appCompatImageView == null) {
                v5.y_2.t("glImageView");
                throw null;
            }
            appCompatImageView.setImageBitmap(bitmap);
            RedoUndoManager redoUndoManager = photoMakeupMainFragment.redoUndoManager;
            if (redoUndoManager == null) {
                v5.y_2.t("redoUndoManager");
                throw null;
            }
            EditSessionState editSessionState2 = photoMakeupMainFragment.makeupContext;
            if (editSessionState2 == null) {
                v5.y_2.t("makeupContext");
                throw null;
            }
            RawImage image = editSessionState2.getFeatureSelectShareImage();
            // Drop every redo entry after the current position
            if (redoUndoManager.currentIndex < redoUndoManager.history.size() - 1) {
                // With history size 5 and currentIndex 1, entries 4, 3 and 2 are removed from the
                // end first. Each one's data is freed and its file deletion is launched.
                int last = redoUndoManager.history.size() - 1;
                int first = redoUndoManager.currentIndex + 1;
                if (first <= last) {
                    while (true) {
                        CachedImage removedImage = redoUndoManager.history.remove(last);
                        RawImage removedData = removedImage.image;
                        if (removedData != null) {
                            removedData.destroyData();
                        }
                        removedImage.image = null;
                        // File deletion runs in its own coroutine, so this method does not wait
                        // for it.
                        c.c_2.l(AppCoroutineScope.INSTANCE, i0_2.b, 0, new CachedImageDeleteTask(removedImage, null), 2, null);
                        if (last == first) {
                            break;
                        }
                        last--;
                    }
                }
            }
            // The index is advanced after trimming so it points at the entry appended below. With
            // three entries left and index 2 it becomes 3; from an empty history, -1 becomes 0.
            redoUndoManager.currentIndex++;
            // The counter only grows here, so each new entry gets a number no removed entry has
            // used.
            int counter = ++redoUndoManager.counter;
            ArrayList<CachedImage> history = redoUndoManager.history;
            CachedImage cachedImage = new CachedImage(counter, image,
                    androidx.appcompat.widget.n_2.b(new StringBuilder().append(redoUndoManager.directory).append('/'), redoUndoManager.counter, ".jpg"));
            // The save is launched before the entry is added, but it runs asynchronously. The
            // entry is in history at once, possibly before its file exists.
            c.c_2.l(AppCoroutineScope.INSTANCE, i0_2.b, 0, new BitmapSaveContinuation(cachedImage, null), 2, null);
            history.add(cachedImage);
            // Keep only the newest entry's image in memory
            if (redoUndoManager.history.size() >= 2) {
                int index = 0;
                // With three entries, indexes 0 and 1 lose their data and only index 2 keeps its
                // RawImage.
                int lastOlder = redoUndoManager.history.size() - 2;
                if (lastOlder >= 0) {
                    while (true) {
                        CachedImage olderImage = redoUndoManager.history.get(index);
                        RawImage olderData = olderImage.image;
                        if (olderData != null) {
                            olderData.destroyData();
                        }
                        olderImage.image = null;
                        if (index == lastOlder) {
                            break;
                        }
                        index++;
                    }
                }
            }
            RedoUndoManager redoUndoManager2 = photoMakeupMainFragment.redoUndoManager;
            if (redoUndoManager2 == null) {
                v5.y_2.t("redoUndoManager");
                throw null;
            }
            // The field is read again and must still be set, or this throws before the controls
            // update.
            photoMakeupMainFragment.updateRedoUndo(redoUndoManager2);
        }
        return a5.n_2.a;
    }
}

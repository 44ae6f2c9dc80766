/*
 * Runs after a photo edit to show the new result and push it onto the undo history. It renders the
 * session's shared image to a bitmap and shows it in glImageView. It then drops every redo entry,
 * appends a new entry with the next frame id and a jpg path under rootDir, and starts saving that
 * entry on the IO dispatcher. Finally it frees the in-memory data of all older entries and
 * refreshes the undo and redo controls. A null bitmap leaves everything unchanged. makeupContext,
 * glImageView and redoUndoManager must be initialised, or the block throws.
 */
package app.makeup.coroutines;

import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

import arcsoft.aisg.dataprovider.RawImage;

import com.jalsario.business.common.AppCoroutineScope;
import com.jalsario.business.edit.makeup.fragments.PhotoMakeupMainFragment;

import app.makeup3.BitmapSaveContinuation;
import app.makeup3.CachedImage;
import app.makeup3.CachedImageDeleteTask;
import app.makeup3.EditSessionState;
import app.makeup3.RedoUndoManager;

import java.util.ArrayList;

import kotlinx.coroutines.Dispatchers;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.jalsario.business.edit.makeup.fragments.PhotoMakeupMainFragment$registerObservers$3$1", f = "PhotoMakeupMainFragment.kt", l = {}, m = "invokeSuspend")
public final class PhotoMakeupHistoryTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final PhotoMakeupMainFragment fragment;

    // The continuation is null when the observer creates the task for launchWhenStarted.
    public PhotoMakeupHistoryTask(PhotoMakeupMainFragment photoMakeupMainFragment, kotlin.coroutines.Continuation<? super PhotoMakeupHistoryTask> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.fragment = photoMakeupMainFragment;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new PhotoMakeupHistoryTask(this.fragment, (kotlin.coroutines.Continuation) continuation);
    }

    @Override
    public Object invoke(Object scopeArg, Object continuationArg) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scopeArg;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) continuationArg;
        PhotoMakeupHistoryTask task = new PhotoMakeupHistoryTask(this.fragment, continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        EditSessionState editSessionState = this.fragment.makeupContext;
        if (editSessionState == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("makeupContext");
            throw null;
        }
        // A null bitmap skips the history update as well as the display.
        Bitmap bitmap = editSessionState.getFeatureSelectShareImage().resample2JavaBmp(Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            PhotoMakeupMainFragment owner = this.fragment;
            AppCompatImageView appCompatImageView = owner.glImageView;
            if (appCompatImageView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("glImageView");
                throw null;
            }
            appCompatImageView.setImageBitmap(bitmap);
            RedoUndoManager redoUndoManager = owner.redoUndoManager;
            if (redoUndoManager == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("redoUndoManager");
                throw null;
            }
            EditSessionState makeupContext = owner.makeupContext;
            if (makeupContext == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("makeupContext");
                throw null;
            }
            // The new entry holds the same shared RawImage object that the bitmap was rendered
            // from.
            RawImage image = makeupContext.getFeatureSelectShareImage();
            // Drop every redo entry after the current position
            if (redoUndoManager.currentIndex < redoUndoManager.history.size() - 1) {
                // Entries are removed from the end. For example, with 5 entries and currentIndex
                // 2, indices 4 and then 3 go, leaving 3. Each removed entry's raw data is
                // destroyed and its cached file deleted on IO in the app-wide scope, outside the
                // fragment lifecycle.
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
                        kotlinx.coroutines.BuildersKt.launch(AppCoroutineScope.instance, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new CachedImageDeleteTask(removedImage, null));
                        if (last == first) {
                            break;
                        }
                        last--;
                    }
                }
            }
            // After truncation the current entry is the last one, so the increment points at the
            // entry appended below: with 3 entries and index 2, it becomes 3.
            redoUndoManager.currentIndex++;
            // frameId is incremented first and used both as the entry id and as the file name; for
            // example, 7 becomes 8 and the path ends in /8.jpg.
            int counter = ++redoUndoManager.frameId;
            ArrayList<CachedImage> history = redoUndoManager.history;
            CachedImage cachedImage = new CachedImage(counter, image,
                    new StringBuilder().append(redoUndoManager.rootDir).append('/').append(redoUndoManager.frameId).append(".jpg").toString());
            // The save is launched before the entry is added and runs on IO alongside the rest of
            // this block.
            kotlinx.coroutines.BuildersKt.launch(AppCoroutineScope.instance, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new BitmapSaveContinuation(cachedImage, null));
            history.add(cachedImage);
            // Keep only the newest entry's image in memory
            if (redoUndoManager.history.size() >= 2) {
                // Indices 0 to size-2 have their raw data freed but stay in history, keeping only
                // their cached file. With 4 entries, indices 0, 1 and 2 are freed.
                int index = 0;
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
            RedoUndoManager latestRedoUndoManager = owner.redoUndoManager;
            if (latestRedoUndoManager == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("redoUndoManager");
                throw null;
            }
            // The manager is read again so the controls reflect the updated index and history.
            owner.updateRedoUndo(latestRedoUndoManager);
        }
        return kotlin.Unit.INSTANCE;
    }
}

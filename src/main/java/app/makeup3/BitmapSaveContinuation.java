/*
 * Writes a cached image to disk as a JPEG from inside a coroutine. The source entry supplies both
 * the target path and the RawImage. invoke builds a fresh instance for the given completion and
 * runs invokeSuspend on it straight away, so the write happens in the caller's coroutine and the
 * result is always Unit. Any Exception during the write is printed and swallowed, so callers get
 * no signal that the file is missing or partial.
 */
package app.makeup3;

import android.graphics.Bitmap;

import arcsoft.aisg.dataprovider.RawImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.jalsario.business.edit.model.CacheIndex$save$1", f = "RedoUndoManager.kt", l = {}, m = "invokeSuspend")
public final class BitmapSaveContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final CachedImage source;

    public BitmapSaveContinuation(CachedImage cacheIndex, kotlin.coroutines.Continuation<? super BitmapSaveContinuation> completion) {
        super(2, (kotlin.coroutines.Continuation) completion);
        this.source = cacheIndex;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> completion) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new BitmapSaveContinuation(this.source, (kotlin.coroutines.Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) completion;
        BitmapSaveContinuation created = new BitmapSaveContinuation(this.source, continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        created.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        try {
            File file = new File(this.source.path);
            // Parent directories are created first so the FileOutputStream can open a path in a
            // new cache folder; this happens even when the image turns out to be null.
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            RawImage entry = this.source.image;
            // A null image writes nothing: no file is created or truncated, and Unit is still
            // returned.
            if (entry != null) {
                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                try {
                    Bitmap bitmap = entry.resample2JavaBmp(null);
                    // Quality 100 is the highest JPEG setting; opening the FileOutputStream above
                    // has already truncated any earlier file at this path.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                } catch (Throwable failure) {
                    // Close the stream while keeping the original failure
                    kotlin.io.CloseableKt.closeFinally(bos, failure);
                    // An Exception rethrown here reaches the outer catch and is only printed; an
                    // Error is not caught there and propagates to the caller.
                    throw failure;
                }
                kotlin.io.CloseableKt.closeFinally(bos, null);
            }
            return kotlin.Unit.INSTANCE;
        } catch (Exception e) {
            e.printStackTrace();
            return kotlin.Unit.INSTANCE;
        }
    }
}

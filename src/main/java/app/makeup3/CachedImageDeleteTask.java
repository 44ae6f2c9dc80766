package app.makeup3;

import java.io.File;

/**
 * Deletes the file behind a history frame that was dropped from the redo/undo history. Runs as a
 * coroutine block (launched on the IO dispatcher); a missing file is ignored.
 */
public final class CachedImageDeleteTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final CachedImage cachedImage;

    public CachedImageDeleteTask(CachedImage cachedImage, kotlin.coroutines.Continuation<? super CachedImageDeleteTask> completion) {
        super(2, (kotlin.coroutines.Continuation) completion);
        this.cachedImage = cachedImage;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new CachedImageDeleteTask(this.cachedImage, (kotlin.coroutines.Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return new CachedImageDeleteTask(this.cachedImage, (kotlin.coroutines.Continuation) completion).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        String path = this.cachedImage.path;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}

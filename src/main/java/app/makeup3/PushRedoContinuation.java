/*
 * Deletes one cached image file as a coroutine body. The CachedImage is captured at construction,
 * and create passes it on to each new instance. invoke and invokeSuspend both hand its path to
 * FileUtils.deleteQuietly and return Unit without suspending, and the entry's RawImage is left as
 * it is.
 */
package app.makeup3;

import drawable.FileUtils;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.jalsario.business.edit.model.RedoUndoManager$push$1$1", f = "RedoUndoManager.kt", l = {}, m = "invokeSuspend")
public final class PushRedoContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final CachedImage imageEntry;

    public PushRedoContinuation(CachedImage cacheIndex, kotlin.coroutines.Continuation<? super PushRedoContinuation> completion) {
        super(2, (kotlin.coroutines.Continuation) completion);
        this.imageEntry = cacheIndex;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> completion) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new PushRedoContinuation(this.imageEntry, (kotlin.coroutines.Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) completion;
        CachedImage entry = this.imageEntry;
        new PushRedoContinuation(entry, continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure on Unit does not throw, so invoke always reaches the delete.
        kotlin.ResultKt.throwOnFailure(unit);
        FileUtils.deleteQuietly(entry.path);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result rethrows here before the delete, so the file stays on disk.
        kotlin.ResultKt.throwOnFailure(obj);
        FileUtils.deleteQuietly(this.imageEntry.path);
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Deletes the RedoUndoManager's rootDir as a coroutine body. The manager is captured at
 * construction, and create passes it on to each new instance. invoke and invokeSuspend both hand
 * manager.rootDir to FileUtils.deleteQuietly and return Unit without suspending.
 */
package app.makeup3;

import drawable.FileUtils;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.jalsario.business.edit.model.RedoUndoManager$clean$2", f = "RedoUndoManager.kt", l = {}, m = "invokeSuspend")
public final class CleanRedoContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final RedoUndoManager manager;

    public CleanRedoContinuation(RedoUndoManager redoUndoManager, kotlin.coroutines.Continuation<? super CleanRedoContinuation> completion) {
        super(2, (kotlin.coroutines.Continuation) completion);
        this.manager = redoUndoManager;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> completion) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new CleanRedoContinuation(this.manager, (kotlin.coroutines.Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) completion;
        RedoUndoManager redoUndoManager = this.manager;
        new CleanRedoContinuation(redoUndoManager, continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure on Unit does not throw, so invoke always reaches the delete.
        kotlin.ResultKt.throwOnFailure(unit);
        FileUtils.deleteQuietly(redoUndoManager.rootDir);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine is resumed with a failure, throwOnFailure rethrows it here and the
        // directory is left in place.
        kotlin.ResultKt.throwOnFailure(obj);
        FileUtils.deleteQuietly(this.manager.rootDir);
        return kotlin.Unit.INSTANCE;
    }
}

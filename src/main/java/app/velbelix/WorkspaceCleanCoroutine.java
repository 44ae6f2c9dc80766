/*
 * Runs as a coroutine body that deletes the app's workspace cache directory and everything under
 * it, then completes with Unit. It captures no state, so create and invoke only pass on the
 * continuation.
 */
package app.velbelix;

import java.io.File;

import drawable.FileUtils;

@kotlin.coroutines.jvm.internal.DebugMetadata(
   c = "com.jalsario.business.edit.EditStorageKt$cleanWorkSpace$1",
   f = "EditStorage.kt",
   l = {},
   m = "invokeSuspend"
)
public final class WorkspaceCleanCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public WorkspaceCleanCoroutine(kotlin.coroutines.Continuation<? super WorkspaceCleanCoroutine> continuation) {
      super(2, (kotlin.coroutines.Continuation) continuation);
   }

   @Override
   public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
      return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new WorkspaceCleanCoroutine((kotlin.coroutines.Continuation) continuation);
   }

   @Override
   public Object invoke(Object scope, Object continuation) {
      return new WorkspaceCleanCoroutine((kotlin.coroutines.Continuation) continuation).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      kotlin.ResultKt.throwOnFailure(result);
      // getWorkspacePath creates the directory when it is missing, so an absent directory is first
      // created and then deleted in this same step.
      FileUtils.deleteDirRecursive(new File(WorkspaceFiles.getWorkspacePath()));
      return kotlin.Unit.INSTANCE;
   }
}

package app.velbelix;

import java.io.File;

import drawable.FileUtils;

/**
 * Deletes the whole workspace directory, including every file placed there through
 * WorkspaceFiles.buildPath. The next getWorkspacePath call creates it again, empty.
 */
@f5.e_2(
   c = "com.jalsario.business.edit.EditStorageKt$cleanWorkSpace$1",
   f = "EditStorage.kt",
   l = {},
   m = "invokeSuspend"
)
public final class WorkspaceCleanCoroutine extends f5.h_2 implements l5.p_2 {
   public WorkspaceCleanCoroutine(d5.d_2<? super WorkspaceCleanCoroutine> continuation) {
      super(2, (d5.d_2) continuation);
   }

   @Override
   public final d5.d_2<a5.n_2> j(Object value, d5.d_2<?> continuation) {
      return (d5.d_2<a5.n_2>) (d5.d_2) new WorkspaceCleanCoroutine((d5.d_2) continuation);
   }

   @Override
   public Object f(Object scope, Object continuation) {
      return new WorkspaceCleanCoroutine((d5.d_2) continuation).l(a5.n_2.a);
   }

   @Override
   public final Object l(Object result) {
      e5.a_2 suspended = e5.a_2.COROUTINE_SUSPENDED;
      a6.a_2.t(result);
      FileUtils.deleteDirRecursive(new File(WorkspaceFiles.getWorkspacePath()));
      return a5.n_2.a;
   }
}

package app.makeup3;

import drawable.FileUtils;

@f5.e_2(c = "com.jalsario.business.edit.model.RedoUndoManager$clean$2", f = "RedoUndoManager.kt", l = {}, m = "invokeSuspend")
public final class CleanRedoContinuation extends f5.h_2 implements l5.p_2 {
    public final RedoUndoManager manager;

    public CleanRedoContinuation(RedoUndoManager redoUndoManager, d5.d_2<? super CleanRedoContinuation> completion) {
        super(2, (d5.d_2) completion);
        this.manager = redoUndoManager;
    }

    @Override
    public final d5.d_2<a5.n_2> j(Object obj, d5.d_2<?> completion) {
        return (d5.d_2<a5.n_2>) (d5.d_2) new CleanRedoContinuation(this.manager, (d5.d_2) completion);
    }

    // Builds a new continuation but performs the deletion here directly. rootDir is removed before
    // the unit result is returned.
    @Override
    public Object f(Object scope, Object completion) {
        d5.d_2 continuation = (d5.d_2) completion;
        RedoUndoManager redoUndoManager = this.manager;
        new CleanRedoContinuation(redoUndoManager, continuation);
        a5.n_2 unit = a5.n_2.a;
        e5.a_2 coroutineSingletons = e5.a_2.COROUTINE_SUSPENDED;
        a6.a_2.t(unit);
        FileUtils.deleteQuietly(redoUndoManager.rootDir);
        return unit;
    }

    @Override
    public final Object l(Object obj) {
        e5.a_2 coroutineSingletons = e5.a_2.COROUTINE_SUSPENDED;
        a6.a_2.t(obj);
        // Deletes the manager's whole rootDir, not a single entry.
        FileUtils.deleteQuietly(this.manager.rootDir);
        return a5.n_2.a;
    }
}

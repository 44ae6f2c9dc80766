package app.makeup3;

import drawable.FileUtils;

@f5.e_2(c = "com.jalsario.business.edit.model.RedoUndoManager$push$1$1", f = "RedoUndoManager.kt", l = {}, m = "invokeSuspend")
public final class PushRedoContinuation extends f5.h_2 implements l5.p_2 {
    public final CachedImage imageEntry;

    public PushRedoContinuation(CachedImage cacheIndex, d5.d_2<? super PushRedoContinuation> completion) {
        super(2, (d5.d_2) completion);
        this.imageEntry = cacheIndex;
    }

    @Override
    public final d5.d_2<a5.n_2> j(Object obj, d5.d_2<?> completion) {
        return (d5.d_2<a5.n_2>) (d5.d_2) new PushRedoContinuation(this.imageEntry, (d5.d_2) completion);
    }

    // Builds a new continuation but deletes the entry's file here directly. Only the file at the
    // entry's path is removed.
    @Override
    public Object f(Object scope, Object completion) {
        d5.d_2 continuation = (d5.d_2) completion;
        CachedImage entry = this.imageEntry;
        new PushRedoContinuation(entry, continuation);
        a5.n_2 unit = a5.n_2.a;
        e5.a_2 coroutineSingletons = e5.a_2.COROUTINE_SUSPENDED;
        a6.a_2.t(unit);
        FileUtils.deleteQuietly(entry.path);
        return unit;
    }

    @Override
    public final Object l(Object obj) {
        e5.a_2 coroutineSingletons = e5.a_2.COROUTINE_SUSPENDED;
        a6.a_2.t(obj);
        // Removes only the file at imageEntry.path; the CachedImage still keeps its image
        // reference.
        FileUtils.deleteQuietly(this.imageEntry.path);
        return a5.n_2.a;
    }
}

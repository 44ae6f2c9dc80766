package b6;

import v5.u;

public final class l extends u {
    public static final l c = new l();

    @Override
    public void g(d5.f_2 context, Runnable runnable) {
        // The context is ignored; every runnable goes to c_2.h's g with k_2.h and false.
        f_2 dispatcher = c_2.h;
        h_2 taskContext = k_2.h;
        dispatcher.g.c(runnable, taskContext, false);
    }
}

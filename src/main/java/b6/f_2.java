package b6;

import v5.r0_2;

public class f_2 extends r0_2 {
    public final int c;
    public final int d;
    public final long e;
    public final String f;

    public a_2 g;

    public f_2(int c, int d, long e, String f) {
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = new a_2(c, d, e, f);
    }

    @Override
    public void g(d5.f_2 context, Runnable runnable) {
        // The context argument is ignored; every runnable goes to g with k_2.g and false.
        g.c(runnable, k_2.g, false);
    }
}

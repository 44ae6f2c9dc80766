package b6;

public abstract class g_2 implements Runnable {
    public long a;

    public h_2 b;

    public g_2() {
        // Defaults to a submission time of 0 and the context k_2.g.
        this(0L, k_2.g);
    }

    public g_2(long a, h_2 b) {
        this.a = a;
        this.b = b;
    }
}

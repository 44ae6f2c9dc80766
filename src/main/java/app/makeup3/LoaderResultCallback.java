package app.makeup3;

public final class LoaderResultCallback implements w0.b_2.d_2 {
    public final v5.f_2<w0.b_2> continuation;

    public LoaderResultCallback(v5.f_2<? super w0.b_2> continuation) {
        this.continuation = (v5.f_2<w0.b_2>) continuation;
    }

    @Override
    public final void a(w0.b_2 result) {
        // Resumes with the result only when the context check passes; otherwise the result is
        // dropped.
        if (a5.e_2.o(this.continuation.getContext())) {
            this.continuation.g(result);
        }
    }
}

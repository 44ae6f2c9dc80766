package app.makeup3;

import java.util.ArrayList;

public final class StringListHandler extends m5.i_2 implements l5.l {
    public final v5.f_2<ArrayList<String>> callback;

    public StringListHandler(v5.f_2<? super ArrayList<String>> continuation) {
        super(1);
        this.callback = (v5.f_2<ArrayList<String>>) (v5.f_2) continuation;
    }

    @Override
    public Object invoke(Object obj) {
        ArrayList<String> it = (ArrayList<String>) obj;
        v5.y_2.h(it, "it");
        // Delivers the list only when callback.a() returns true; otherwise the list is dropped.
        if (this.callback.a()) {
            this.callback.g(it);
        }
        return a5.n_2.a;
    }
}

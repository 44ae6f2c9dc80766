package b6;

import androidx.fragment.app.v_2;

public final class e_2 extends v_2 {
    /**
     * Single shared instance; this class adds no state of its own.
     */
    public static final e_2 a = new e_2();
}

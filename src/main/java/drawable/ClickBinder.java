package drawable;

import android.view.View;

/**
 * Sets one click listener on several views of a layout, found by id. Ids missing from the layout
 * are skipped.
 */
public final class ClickBinder {
    private ClickBinder() {
    }

    public static void bind(View root, View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}

package app.makeup.ui;

import android.content.Context;

import com.jalsario.business.MakeupApp;
import com.jalsario.smartcam.R;

/**
 * Reads the main color from the application context, so no activity is referenced.
 */
public final class MainColorProvider extends m5.i_2 implements l5.a_2 {
    public static final MainColorProvider INSTANCE = new MainColorProvider();

    public MainColorProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        Context context = MakeupApp.getApp();
        Object lock = y.b_2.a;
        return context.getColor(R.color.makeup_main_color);
    }
}

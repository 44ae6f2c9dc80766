/*
 * Supplies the text color that CategoryAdapter caches lazily: invoke reads the main makeup color
 * through the application context and returns it boxed as an Integer.
 */
package app.makeup.ui;

import android.content.Context;

import com.jalsario.business.MakeupApp;
import com.jalsario.smartcam.R;

public final class MainColorProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final MainColorProvider INSTANCE = new MainColorProvider();

    public MainColorProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        Context context = MakeupApp.getApp();
        return context.getColor(R.color.makeup_main_color);
    }
}

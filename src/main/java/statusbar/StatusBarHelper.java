package statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar and navigation bar helpers for activities that draw under a transparent status bar.
 */
public final class StatusBarHelper {
    private StatusBarHelper() {
    }

    /**
     * Lets the content draw under the status bar, tints the bar black with the given alpha
     * (0 = fully transparent), and pads needOffsetView (if any) down by the status bar height.
     */
    public static void setTranslucent(Activity activity, int statusBarAlpha, View needOffsetView) {
        setTranslucentStatus(activity, true);
        activity.getWindow().setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        if (needOffsetView != null) {
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(),
                    needOffsetView.getPaddingTop() + getStatusBarHeight(activity),
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }

    /** Same as {@link #setTranslucent(Activity, int, View)}. */
    public static void fitTitleBar(Activity activity, int statusBarAlpha, View titleView) {
        setTranslucent(activity, statusBarAlpha, titleView);
    }

    /** Same as {@link #setTranslucent(Activity, int, View)}. */
    public static void applyTopPadding(Activity activity, int statusBarAlpha, View view) {
        setTranslucent(activity, statusBarAlpha, view);
    }

    /**
     * With on, the layout extends under a transparent status bar; otherwise the layout flags are
     * cleared again.
     */
    public static void setTranslucentStatus(Activity activity, boolean on) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (on) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | layoutFlags);
        } else {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~layoutFlags);
        }
    }

    /** Dark status bar icons when light is true (API 23+). */
    public static void setStatusBarLightMode(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
        }
    }

    /** Same as {@link #setStatusBarLightMode(Activity, boolean)}. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        setStatusBarLightMode(activity, light);
    }

    /** Dark navigation bar buttons when light is true (API 26+). */
    public static void setNavigationBarLightMode(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
        }
    }

    /** Height of the system status bar in pixels, or 0 if the system does not define it. */
    public static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    private static void setSystemUiFlag(Activity activity, int flag, boolean set) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(set ? flags | flag : flags & ~flag);
    }
}

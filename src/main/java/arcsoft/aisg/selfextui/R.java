package arcsoft.aisg.selfextui;

/**
 * Resource ids of this package. The GLImageView attributes are declared in the app's resources
 * (res/values/attrs.xml), so these fields refer to the app's generated R.styleable entries.
 */
public final class R {

    public static final class styleable {
        public static final int[] GLImageView = com.jalsario.smartcam.R.styleable.GLImageView;
        public static final int GLImageView_bg_color = com.jalsario.smartcam.R.styleable.GLImageView_bg_color;
        public static final int GLImageView_noimage_render = com.jalsario.smartcam.R.styleable.GLImageView_noimage_render;
        public static final int GLImageView_processTouch = com.jalsario.smartcam.R.styleable.GLImageView_processTouch;
        public static final int GLImageView_shadow_bottom = com.jalsario.smartcam.R.styleable.GLImageView_shadow_bottom;
        public static final int GLImageView_shadow_image = com.jalsario.smartcam.R.styleable.GLImageView_shadow_image;
        public static final int GLImageView_shadow_left = com.jalsario.smartcam.R.styleable.GLImageView_shadow_left;
        public static final int GLImageView_shadow_right = com.jalsario.smartcam.R.styleable.GLImageView_shadow_right;
        public static final int GLImageView_shadow_top = com.jalsario.smartcam.R.styleable.GLImageView_shadow_top;
        public static final int GLImageView_use_multiSample = com.jalsario.smartcam.R.styleable.GLImageView_use_multiSample;
    }
}

/*
 * Holds the path, paints and colors for drawing a shadow, plus shared color and position arrays
 * for three-stop and four-stop gradients. setShadowColor derives three alpha levels of a single
 * color and gives the fill paint the strongest of them. The constructor sets opaque black as the
 * shadow color and makes the clear paint fully transparent.
 */
package app.shadow;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public class ShadowPainter
{

    public final Path shadowPath;
    public Paint clearPaint;
    public final Paint edgePaint;
    public final Paint fillPaint;
    public int startColor;
    public int midColor;
    public int endColor;

    public final Paint blurPaint;
    /**
     * Created full of zeros and shared by all instances; the positions array beside it gives the
     * stop offsets.
     */
    public static final int[] THREE_STOP_COLORS = new int[3];
    public static final float[] THREE_STOP_POSITIONS = {
            0.0F, 0.5F, 1.0F
    };
    public static final int[] FOUR_STOP_COLORS = new int[4];
    /**
     * The first two stops both sit at 0, so the first two colors meet at the start with no blend
     * between them.
     */
    public static final float[] FOUR_STOP_POSITIONS = {
            0.0F, 0.0F, 0.5F, 1.0F
    };

    public ShadowPainter()
    {
        shadowPath = new Path();
        clearPaint = new Paint();
        fillPaint = new Paint();
        // -16777216 is the value of Color.BLACK, so the default shadow is opaque black.
        setShadowColor(-16777216);
        clearPaint.setColor(0);

        // Paint.DITHER_FLAG
        (blurPaint = new Paint(4)).setStyle(Paint.Style.FILL);
        // The copy takes blurPaint's flags and fill style; later changes to one paint do not reach
        // the other.
        edgePaint = new Paint(blurPaint);
    }

    public void setShadowColor(int shadowColor)
    {
        // Alphas of 68, 20 and 0 out of 255 give about 27%, 8% and 0% opacity, while the RGB
        // channels stay those of shadowColor.
        startColor = ColorUtils.setAlphaComponent(shadowColor, 68);
        midColor = ColorUtils.setAlphaComponent(shadowColor, 20);
        endColor = ColorUtils.setAlphaComponent(shadowColor, 0);
        fillPaint.setColor(startColor);
    }
}

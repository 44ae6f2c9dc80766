/*
 * Computes a surface color tinted by elevation. The constructor reads the overlay switch, overlay
 * color, surface color and display density once. compositeOverlay then layers the overlay color
 * over a matching background by a fraction that grows with the logarithm of elevation in dp.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlayProvider {

    public final boolean overlayEnabled;
    public final int overlayColor;
    public final int surfaceColor;
    public final float displayDensity;

    public ElevationOverlayProvider(Context context) {
        // Unresolved attributes fall back to false and 0, so without the theme attribute the
        // overlay stays off.
        this.overlayEnabled = MaterialAttributes.resolveBoolean(
                context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor = MaterialColors.getColor(
                context, R.attr.elevationOverlayColor, 0);
        this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

    public int compositeOverlay(int backgroundColor, float elevation) {
        // Only opaque-equivalent surface colors get the overlay.
        if (overlayEnabled && ColorUtils.setAlphaComponent(backgroundColor, 255) == surfaceColor) {
            float displayDensity = this.displayDensity;
            float elevationOverlay;
            if (displayDensity <= 0 || elevation <= 0) {
                elevationOverlay = 0;
            } else {
                // Example: elevation 4 at density 2 is 2 dp; ln(3) ≈ 1.099, so (4.5 × 1.099 + 2) /
                // 100 ≈ 0.069, and the result is capped at 1.
                float dp = elevation / displayDensity;
                elevationOverlay = Math.min((4.5f * (float) Math.log1p(dp) + 2) / 100f, 1);
            }
            int backgroundAlpha = Color.alpha(backgroundColor);
            int opaqueBackgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 255);
            int compositeBackgroundColor =
                    MaterialColors.layer(opaqueBackgroundColor, overlayColor, elevationOverlay);

            // The blend is done on the opaque color and the original alpha is put back, so a
            // translucent surface stays as translucent.
            backgroundColor = ColorUtils.setAlphaComponent(compositeBackgroundColor, backgroundAlpha);
        }
        return backgroundColor;
    }

}

/*
 * Wraps a font callback so that a loaded font is first applied to one TextPaint through the owning
 * TextAppearance and then reported to the wrapped callback.
 */
package app.typography;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

public class AppearanceFontCallback extends TextAppearanceFontCallback {
    public final TextAppearance appearance;
    public final TextAppearanceFontCallback delegate;
    public final TextPaint paint;

    public AppearanceFontCallback(TextAppearance textAppearance, TextPaint textPaint, TextAppearanceFontCallback callback) {
        this.appearance = textAppearance;
        this.paint = textPaint;
        this.delegate = callback;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        // A failure leaves the paint unchanged, so it keeps whatever typeface was set on it before
        // loading began.
        this.delegate.onFontRetrievalFailed(reason);
    }

    @Override
    public void onFontRetrieved(Typeface fontTypeface, boolean isCached) {
        this.appearance.applyFontToPaint(this.paint, fontTypeface);
        this.delegate.onFontRetrieved(fontTypeface, isCached);
    }
}

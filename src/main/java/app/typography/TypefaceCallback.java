/*
 * Passes a font load result to a TypefaceListener, using a fixed fallback typeface when loading
 * fails.
 */
package app.typography;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class TypefaceCallback extends TextAppearanceFontCallback {
    public final TypefaceListener callback;
    /**
     * Once set to true, both success and failure results are ignored and the listener is not
     * called.
     */
    public boolean cancelled;
    public final Typeface typeface;

    public interface TypefaceListener {
        void apply(Typeface typeface);
    }

    public TypefaceCallback(TypefaceListener listener, Typeface fallbackTypeface) {
        this.typeface = fallbackTypeface;
        this.callback = listener;
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean isCached) {
        if (!this.cancelled) {
            this.callback.apply(typeface);
        }
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        if (!this.cancelled) {
            this.callback.apply(this.typeface);
        }
    }
}

package app.typography;

import android.graphics.Typeface;

import androidx.fragment.app.v_2;

/**
 * Forwards a loaded typeface to the listener, or the fallback typeface on failure. Once cancelled
 * is set, neither path calls the listener.
 */
public final class TypefaceCallback extends v_2 {
    public final TypefaceListener callback;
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
    public void m(Typeface typeface, boolean isCached) {
        if (!this.cancelled) {
            this.callback.apply(typeface);
        }
    }

    @Override
    public void l(int reason) {
        if (!this.cancelled) {
            this.callback.apply(this.typeface);
        }
    }
}

package app.typography;

import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.fragment.app.v_2;

public class AppearanceFontCallback extends v_2 {
    public final TextAppearance appearance;
    public final v_2 delegate;
    public final TextPaint paint;

    public AppearanceFontCallback(TextAppearance textAppearance, TextPaint textPaint, v_2 callback) {
        this.appearance = textAppearance;
        this.paint = textPaint;
        this.delegate = callback;
    }

    @Override
    public void l(int reason) {
        this.delegate.l(reason);
    }

    @Override
    public void m(Typeface fontTypeface, boolean isCached) {
        this.appearance.applyFontToPaint(this.paint, fontTypeface);
        this.delegate.m(fontTypeface, isCached);
    }
}

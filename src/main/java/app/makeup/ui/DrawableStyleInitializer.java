package app.makeup.ui;

import com.jalsario.smartcam.R;

import drawable.DrawableSpec;

import v5.y_2;

/**
 * Styles the original-image background as a single-color fill with a radius of 4.
 */
public final class DrawableStyleInitializer extends m5.i_2 implements l5.l {
    public final MakeupFeatureAdapter.MakeupViewHolder holder;

    public DrawableStyleInitializer(MakeupFeatureAdapter.MakeupViewHolder makeupViewHolder) {
        super(1);
        this.holder = makeupViewHolder;
    }

    @Override
    public Object invoke(Object drawableSpec) {
        DrawableSpec drawable = (DrawableSpec) drawableSpec;
        y_2.h(drawable, "$this$drawable");
        // A one-entry colors array gives a solid fill, not a gradient.
        drawable.colors = new int[]{this.holder.imageView.getContext().getColor(R.color.color_f2)};
        drawable.radius = 4.0f;
        drawable.cornerFlags = 15;
        return a5.n_2.a;
    }
}

/*
 * Builder callback that MakeupFeatureAdapter passes to DrawableBuilder.build when a row shows an
 * original image. It fills the DrawableSpec with one color read through the holder image's
 * context, radius 4f and corner flag value 15, then returns Unit.
 */
package app.makeup.ui;

import com.jalsario.smartcam.R;

import drawable.DrawableSpec;

import kotlin.jvm.internal.Intrinsics;

public final class DrawableStyleInitializer extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final MakeupFeatureAdapter.MakeupViewHolder holder;

    public DrawableStyleInitializer(MakeupFeatureAdapter.MakeupViewHolder makeupViewHolder) {
        super(1);
        this.holder = makeupViewHolder;
    }

    @Override
    public Object invoke(Object drawableSpec) {
        DrawableSpec drawable = (DrawableSpec) drawableSpec;
        Intrinsics.checkNotNullParameter(drawable, "$this$drawable");
        drawable.colors = new int[]{this.holder.imageView.getContext().getColor(R.color.color_f2)};
        drawable.radius = 4.0f;
        drawable.cornerFlags = 15;
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Fills a DrawableSpec with one colour taken from the view's context resources, a 4.0 radius and
 * corner flags 15. MakeupItemAdapter builds the background of the import tile from it.
 */
package app.makeup.ui;

import com.makeramen.roundedimageview.RoundedImageView;
import com.jalsario.smartcam.R;

import drawable.DrawableSpec;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ImageBackgroundStyle extends Lambda<Unit> implements Function1<DrawableSpec, Unit> {
    public final RoundedImageView view;

    public ImageBackgroundStyle(RoundedImageView view) {
        super(1);
        this.view = view;
    }

    @Override
    public Unit invoke(DrawableSpec spec) {
        // The spec is the receiver being configured and must not be null.
        Intrinsics.checkNotNullParameter(spec, "$this$drawable");
        int color = this.view.getContext().getColor(R.color.color_f2);
        spec.colors = new int[]{color};
        spec.radius = 4.0F;
        spec.cornerFlags = 15;
        return Unit.INSTANCE;
    }
}

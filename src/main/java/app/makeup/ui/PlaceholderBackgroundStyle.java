/*
 * Sets a DrawableSpec to one colour resolved from the view's context, with a 4.0 radius and corner
 * flags 15. bindPlaceholder in MakeupItemAdapter uses it to build the background behind the
 * original-look icon.
 */
package app.makeup.ui;

import android.content.Context;

import com.makeramen.roundedimageview.RoundedImageView;
import com.jalsario.smartcam.R;

import drawable.DrawableSpec;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PlaceholderBackgroundStyle extends Lambda<Unit> implements Function1<DrawableSpec, Unit> {
    public final RoundedImageView view;

    public PlaceholderBackgroundStyle(RoundedImageView view) {
        super(1);
        this.view = view;
    }

    @Override
    public Unit invoke(DrawableSpec spec) {
        Intrinsics.checkNotNullParameter(spec, "$this$drawable");
        // The colour is looked up on each call, so it follows the resources of the view's current
        // context.
        Context context = this.view.getContext();
        int colorRes = R.color.color_f2;
        int color = context.getColor(colorRes);
        spec.colors = new int[]{color};

        spec.radius = 4.0F;
        spec.cornerFlags = 15;
        return Unit.INSTANCE;
    }
}

/*
 * A one-argument function object that writes fixed corner flags, a radius and one solid color into
 * a DrawableSpec, for DrawableBuilder.build to turn into a GradientDrawable.
 */
package drawable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CornerFlagsConfig extends Lambda<Unit> implements Function1<DrawableSpec, Unit> {
   public final int cornerFlags;
   public final float radius;
   public final int color;

   public CornerFlagsConfig(int cornerFlags, float radius, int color) {
      super(1);
      this.cornerFlags = cornerFlags;
      this.radius = radius;
      this.color = color;
   }

   @Override
   public Unit invoke(DrawableSpec spec) {
      Intrinsics.checkNotNullParameter(spec, "$this$drawable");
      spec.cornerFlags = this.cornerFlags;
      spec.radius = this.radius;
      // A one-element array makes DrawableBuilder take the solid-fill path, and because colors is
      // non-null, gradientColors is never resolved.
      spec.colors = new int[]{this.color};
      return Unit.INSTANCE;
   }
}

/*
 * A function object that sets a DrawableSpec to one solid color with all four corners rounded at
 * the given radius. selectorWithRadius uses it for the disabled-state drawable.
 */
package drawable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RadiusColorSpecA extends Lambda<Unit> implements Function1<DrawableSpec, Unit> {
   public final float radius;
   public final int color;

   public RadiusColorSpecA(float radius, int color) {
      super(1);
      this.radius = radius;
      this.color = color;
   }

   @Override
   public Unit invoke(DrawableSpec spec) {
      Intrinsics.checkNotNullParameter(spec, "$this$drawable");
      spec.radius = this.radius;
      // 15 sets bits 1, 2, 4 and 8, so DrawableBuilder rounds each corner through setCornerRadii
      // rather than setCornerRadius.
      spec.cornerFlags = 15;
      spec.colors = new int[]{this.color};
      return Unit.INSTANCE;
   }
}

/*
 * A function object that fills a DrawableSpec with one solid color and full rounding at the given
 * radius. selectorWithRadius uses it for the enabled-state drawable.
 */
package drawable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RadiusColorSpecB extends Lambda<Unit> implements Function1<DrawableSpec, Unit> {
   public final float radius;
   public final int color;

   public RadiusColorSpecB(float radius, int color) {
      super(1);
      this.radius = radius;
      this.color = color;
   }

   @Override
   public Unit invoke(DrawableSpec spec) {
      Intrinsics.checkNotNullParameter(spec, "$this$drawable");
      spec.radius = this.radius;
      // All four corner bits are set explicitly, so corners are rounded through the per-corner
      // radii array.
      spec.cornerFlags = 15;
      spec.colors = new int[]{this.color};
      return Unit.INSTANCE;
   }
}

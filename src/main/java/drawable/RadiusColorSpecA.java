package drawable;

import error.n_2;
import app.functional.l;
import m5.i_2;
import v5.y_2;

/**
 * Config for a single solid color with flags 15, which rounds all four corners.
 */
public final class RadiusColorSpecA extends i_2 implements l<DrawableSpec, n_2> {
   public final float radius;
   public final int color;

   public RadiusColorSpecA(float radius, int color) {
      super(1);
      this.radius = radius;
      this.color = color;
   }

   @Override
   public n_2 invoke(DrawableSpec spec) {
      y_2.h(spec, "$this$drawable");
      spec.radius = this.radius;
      // Flags 15 sets all four corner bits, the same result as flags 0.
      spec.cornerFlags = 15;
      spec.colors = new int[]{this.color};
      return n_2.a;
   }
}

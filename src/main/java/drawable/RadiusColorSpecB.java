package drawable;

import error.n_2;
import app.functional.l;
import m5.i_2;
import v5.y_2;

/**
 * Config for one solid color with all corners rounded at the given radius.
 */
public final class RadiusColorSpecB extends i_2 implements l<DrawableSpec, n_2> {
   public final float radius;
   public final int color;

   public RadiusColorSpecB(float radius, int color) {
      super(1);
      this.radius = radius;
      this.color = color;
   }

   @Override
   public n_2 invoke(DrawableSpec spec) {
      y_2.h(spec, "$this$drawable");
      spec.radius = this.radius;
      spec.cornerFlags = 15;
      spec.colors = new int[]{this.color};
      return n_2.a;
   }
}

package drawable;

import error.n_2;
import app.functional.l;
import m5.i_2;
import v5.y_2;

/**
 * Config for DrawableBuilder: one solid color, the caller's corner flags and radius. Stroke and
 * orientation keep their defaults.
 */
public final class CornerFlagsConfig extends i_2 implements l<DrawableSpec, n_2> {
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
   public n_2 invoke(DrawableSpec spec) {
      y_2.h(spec, "$this$drawable");
      spec.cornerFlags = this.cornerFlags;
      spec.radius = this.radius;
      spec.colors = new int[]{this.color};
      return n_2.a;
   }
}

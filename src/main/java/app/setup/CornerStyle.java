/*
 * A shared, stateless configuration lambda that fills in a DrawableSpec's corner radius, corner
 * flags and single fill color.
 */
package app.setup;

import drawable.DrawableSpec;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CornerStyle extends Lambda<Unit> implements Function1<DrawableSpec, Unit> {

    /**
     * 单例实例
     */
    public static final CornerStyle INSTANCE = new CornerStyle();

    @Override
    public Unit invoke(DrawableSpec drawable) {
        // A null spec is rejected before any field is written. Each call sets the same three
        // values, so the one INSTANCE can serve every caller.
        Intrinsics.checkNotNullParameter(drawable, "$this$drawable");
        drawable.radius = 14.5f;
        drawable.cornerFlags = 14;
        drawable.colors = new int[]{-3879474};
        return Unit.INSTANCE;
    }

    public CornerStyle() {
        super(1);
    }
}

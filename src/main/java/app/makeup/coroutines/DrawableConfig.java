/*
 * A shared, stateless receiver lambda that configures a DrawableSpec with a 6.0 corner radius and
 * one fixed fill colour; callers reuse INSTANCE rather than build a new one.
 */
package app.makeup.coroutines;

import drawable.DrawableSpec;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DrawableConfig extends Lambda implements Function1 {
    public static final DrawableConfig INSTANCE = new DrawableConfig();

    public DrawableConfig() {
        super(1);
    }

    @Override
    public Object invoke(Object second) {
        DrawableSpec spec = (DrawableSpec) second;
        // A null spec fails here, before any field is written.
        Intrinsics.checkNotNullParameter(spec, "$this$drawable");
        spec.radius = 6.0F;
        spec.colors = new int[]{-526344};
        return Unit.INSTANCE;
    }
}

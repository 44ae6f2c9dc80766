/*
 * Coroutine body that reports a platform version string only on devices whose OS brand contains
 * "Harmony". It first calls getOsBrand on the BuildEx class by reflection. If the brand matches,
 * it reads the "hw_sc.build.platform.version" system property through a reflected
 * SystemProperties.get. Each step catches its own exceptions, so a missing class or method yields
 * null instead of failing the coroutine.
 */
package app.setup;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.jalsario.business.setup.SplashActivity$lowVersionHarmonyOsPop$version$1", f = "SplashActivity.kt", l = {}, m = "invokeSuspend")
public final class HarmonyOsVersionFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public HarmonyOsVersionFetcher(Continuation<? super HarmonyOsVersionFetcher> continuation) {
        super(2, (Continuation) continuation);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Builds a fresh instance and ignores the value argument, so no state carries over between
        // runs.
        return (Continuation<Unit>) (Continuation) new HarmonyOsVersionFetcher((Continuation) continuation);
    }

    @Override
    public Object invoke(Object scopeArg, Object continuationArg) {
        Continuation continuation = (Continuation) continuationArg;
        // Runs the body at once with Unit as the resume value. The body has no suspension point,
        // so the result comes back directly.
        return new HarmonyOsVersionFetcher(continuation).invokeSuspend(Unit.INSTANCE);
    }

    // Returns the HarmonyOS platform version read through reflection, or null on other systems.
    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before any reflection is
        // attempted.
        kotlin.ResultKt.throwOnFailure(result);
        boolean isHarmony;
        try {
            Class buildClass = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildClass.getMethod("getOsBrand").invoke(buildClass);
            if (brand != null) {
                String brandName = brand.toString();
                if (brandName != null) {
                    // The match ignores case, so a brand of "harmonyos" also counts.
                    isHarmony = kotlin.text.StringsKt.contains(brandName, "Harmony", true);
                } else {
                    isHarmony = false;
                }
            } else {
                isHarmony = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isHarmony = false;
        }
        String version = null;
        // A non-matching, null or unreadable brand returns before the system property is touched.
        if (!isHarmony) {
            return null;
        }
        try {
            Class propertiesClass = Class.forName("android.os.SystemProperties");
            // A null property value leaves version null. A failed lookup also returns null, after
            // printing the stack trace.
            Object value = propertiesClass.getDeclaredMethod("get", String.class).invoke(propertiesClass, "hw_sc.build.platform.version");
            if (value != null) {
                version = value.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}

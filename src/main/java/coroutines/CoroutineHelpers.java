package coroutines;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Java entry points for starting coroutines: {@code scope.launch(context, start) { block }} and
 * {@code owner.lifecycleScope}.
 */
public final class CoroutineHelpers {

    private CoroutineHelpers() {
    }

    /**
     * Launches {@code block} (a suspend lambda taking the CoroutineScope as receiver) in
     * {@code scope}. The arguments follow Kotlin's default-argument calling form: bit 1 of
     * {@code defaultsMask} means "no context given" (EmptyCoroutineContext), bit 2 "no start
     * given" (CoroutineStart.DEFAULT); otherwise {@code start} is the CoroutineStart ordinal.
     * {@code unused} is always null.
     */
    public static Job launch(CoroutineScope scope, CoroutineContext context, int start,
                             Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block,
                             int defaultsMask, Object unused) {
        CoroutineContext launchContext = (defaultsMask & 1) != 0 || context == null
                ? EmptyCoroutineContext.INSTANCE : context;
        CoroutineStart launchStart = (defaultsMask & 2) != 0
                ? CoroutineStart.DEFAULT : CoroutineStart.values()[start];
        return BuildersKt.launch(scope, launchContext, launchStart, block);
    }

    /** The coroutine scope tied to the owner's lifecycle, cancelled when it is destroyed. */
    public static LifecycleCoroutineScope lifecycleScope(LifecycleOwner owner) {
        return LifecycleOwnerKt.getLifecycleScope(owner);
    }
}

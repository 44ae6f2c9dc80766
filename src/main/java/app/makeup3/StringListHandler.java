/*
 * Adapts a list-of-strings callback, of the Function1 type that ImageListLoaderCallbacks takes,
 * into resuming a coroutine continuation.
 */
package app.makeup3;

import java.util.ArrayList;

public final class StringListHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final kotlinx.coroutines.CancellableContinuation<ArrayList<String>> callback;

    public StringListHandler(kotlinx.coroutines.CancellableContinuation<? super ArrayList<String>> continuation) {
        super(1);
        this.callback = (kotlinx.coroutines.CancellableContinuation<ArrayList<String>>) (kotlinx.coroutines.CancellableContinuation) continuation;
    }

    @Override
    public Object invoke(Object obj) {
        ArrayList<String> it = (ArrayList<String>) obj;
        // A null list throws here before the continuation is checked, so the waiting coroutine is
        // not resumed by this call.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // Delivers the list only when callback.isActive() returns true; otherwise the list is dropped.
        if (this.callback.isActive()) {
            this.callback.resumeWith(it);
        }
        return kotlin.Unit.INSTANCE;
    }
}

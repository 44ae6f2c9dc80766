/*
 * Resumes a waiting coroutine with the Palette produced by an asynchronous Palette build.
 */
package app.makeup3;

public final class LoaderResultCallback implements androidx.palette.graphics.Palette.PaletteAsyncListener {
    public final kotlinx.coroutines.CancellableContinuation<androidx.palette.graphics.Palette> continuation;

    public LoaderResultCallback(kotlinx.coroutines.CancellableContinuation<? super androidx.palette.graphics.Palette> continuation) {
        this.continuation = (kotlinx.coroutines.CancellableContinuation<androidx.palette.graphics.Palette>) continuation;
    }

    @Override
    public final void onGenerated(androidx.palette.graphics.Palette result) {
        // A Palette generated after the waiting job stops being active is dropped instead of
        // resumed.
        if (kotlinx.coroutines.JobKt.isActive(this.continuation.getContext())) {
            this.continuation.resumeWith(result);
        }
    }
}

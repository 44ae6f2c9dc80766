/*
 * Turns the filter library's completion callback into a coroutine result. A successful run with an
 * image resumes the waiting continuation, and any other outcome cancels it, so the suspended
 * caller sees cancellation rather than a null image.
 */
package app.makeup2;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic;

import kotlinx.coroutines.CancellableContinuation;
public final class FilterResultCallback implements APLFilterPublic.APLFilterProcessResultCallback {
    public final CancellableContinuation<RawImage> continuation;

    public FilterResultCallback(CancellableContinuation<? super RawImage> continuation) {
        this.continuation = (CancellableContinuation<RawImage>) continuation;
    }

    @Override
    public final void completion(APLFilterPublic.APLFilterResultType resultType, RawImage srcRawImg) {
        // On a non-success result or a null image, this callback cancels the continuation.
        if (resultType == APLFilterPublic.APLFilterResultType.APLFilterResultTypeSuccess && srcRawImg != null) {
            if (this.continuation.isActive()) {
                // The continuation is resumed with the result of cloneRawImg, not with the image
                // object the library passed in.
                this.continuation.resumeWith(srcRawImg.cloneRawImg());
            }

        } else {
            // The cancel cause is null, so the waiter gets a plain cancellation with no attached
            // error.
            this.continuation.cancel(null);
        }
    }
}

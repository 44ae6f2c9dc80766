/*
 * Turns the background-process completion callback into a coroutine result. When the library calls
 * completion, the suspended caller waiting on the stored continuation resumes with the image on
 * success, or with null for any other result type.
 */
package app.makeup2;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic;

import kotlinx.coroutines.CancellableContinuation;
public final class BackgroundResultCallback implements APLBackgroundProcessPublic.BackgroundProcessResultCallback {
    public final CancellableContinuation<RawImage> continuation;

    public BackgroundResultCallback(CancellableContinuation<? super RawImage> continuation) {
        this.continuation = (CancellableContinuation<RawImage>) continuation;
    }

    @Override
    public final void completion(APLBackgroundProcessPublic.APLBackgroundProcessResultType resultType, RawImage srcRawImg) {
        // The isActive check skips a continuation that was already cancelled or completed.
        if (this.continuation.isActive()) {
            this.continuation.resumeWith(resultType == APLBackgroundProcessPublic.APLBackgroundProcessResultType.APLBackgroundProcessResultTypeSucess ? srcRawImg : null);
        }
    }
}

package app.makeup2;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic;

import v5.f_2;

public final class FilterResultCallback implements APLFilterPublic.APLFilterProcessResultCallback {
    public final f_2<RawImage> continuation;

    public FilterResultCallback(f_2<? super RawImage> continuation) {
        this.continuation = (f_2<RawImage>) continuation;
    }

    @Override
    public final void completion(APLFilterPublic.APLFilterResultType resultType, RawImage srcRawImg) {
        // On a non-success result or a null image, this callback never resumes the continuation.
        if (resultType == APLFilterPublic.APLFilterResultType.APLFilterResultTypeSuccess && srcRawImg != null) {
            if (this.continuation.a()) {
                // The value handed on is cloneRawImg()'s result, not srcRawImg itself.
                this.continuation.g(srcRawImg.cloneRawImg());
            }

        }
    }
}

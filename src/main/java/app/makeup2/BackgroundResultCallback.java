package app.makeup2;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic;

import v5.f_2;

public final class BackgroundResultCallback implements APLBackgroundProcessPublic.BackgroundProcessResultCallback {
    public final f_2<RawImage> continuation;

    public BackgroundResultCallback(f_2<? super RawImage> continuation) {
        this.continuation = (f_2<RawImage>) continuation;
    }

    @Override
    public final void completion(APLBackgroundProcessPublic.APLBackgroundProcessResultType resultType, RawImage srcRawImg) {
        if (this.continuation.a()) {
            // Whenever a() holds, the continuation is resumed. Any non-success result resumes it
            // with null, so the receiver has to handle null.
            this.continuation.g(resultType == APLBackgroundProcessPublic.APLBackgroundProcessResultType.APLBackgroundProcessResultTypeSucess ? srcRawImg : null);
        }
    }
}

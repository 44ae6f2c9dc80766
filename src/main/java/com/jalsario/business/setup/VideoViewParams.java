package com.jalsario.business.setup;

import android.util.ArrayMap;

import base.Unit;

import app.functional.Function1;

import internal.Lambda;

/**
 * Adds the video's id under "videoId" to the parameters of the view post.
 */
public final class VideoViewParams extends Lambda implements Function1 {
    public final VideoShow video;

    public VideoViewParams(VideoShow video) {
        super(1);
        this.video = video;
    }

    @Override // app.functional.Function1
    public Object invoke(Object obj) {
        ArrayMap params = (ArrayMap) obj;
        params.put("videoId", video.getId());
        return Unit.INSTANCE;
    }
}

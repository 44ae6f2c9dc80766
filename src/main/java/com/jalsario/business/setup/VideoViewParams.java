/*
 * Callback that puts the captured video's id under "videoId" into an ArrayMap supplied by the
 * caller, replacing any earlier value stored under that key.
 */
package com.jalsario.business.setup;

import android.util.ArrayMap;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class VideoViewParams extends Lambda implements Function1 {
    public final VideoShow video;

    public VideoViewParams(VideoShow video) {
        super(1);
        this.video = video;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        ArrayMap params = (ArrayMap) obj;
        params.put("videoId", video.getId());
        return Unit.INSTANCE;
    }
}

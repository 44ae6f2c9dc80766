/*
 * Serves both as the makeup library's face check and as an OkHttp call factory. Face checks reject
 * tilted faces and small or off-edge boxes. Calls are created by the shared client from
 * HttpRequest.
 */
package com.jalsario.business.common;

import android.graphics.Rect;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic;

import com.jalsario.business.tools.HttpRequest;

import okhttp3.Call;
import okhttp3.Request;

public final class FaceValidator implements Call.Factory,
        APLMakeupAppProvide.APLMakeupDecideValidFaceConfig {
    public static final FaceValidator faceValidator = new FaceValidator();
    /**
     * A second, separate instance with the same behaviour as faceValidator.
     */
    public static final FaceValidator httpFactory = new FaceValidator();

    @Override
    public boolean isValidFace(APLMakeupPublic.APLFaceSource aplFaceSource) {
        // a face counts only when it is roughly upright and its box is large enough
        if (aplFaceSource.getRollDegree() > 60 && aplFaceSource.getRollDegree() < 300) {
            // Roll between 60 and 300 degrees, exclusive, is rejected: 45 and 330 pass, 90 fails.
            return false;
        }
        Rect faceRect = aplFaceSource.getFaceRect();
        // Needs right and bottom beyond 60 and width and height over 60; a box (10,10,80,80)
        // passes with width 70, but (0,0,60,100) fails.
        return faceRect.right > 60 && faceRect.bottom > 60 && faceRect.right - faceRect.left > 60 && faceRect.bottom - faceRect.top > 60;
    }

    @Override
    public Call newCall(Request request) {
        // Each request becomes a call on the client from HttpRequest.getHttpClient.
        return HttpRequest.getHttpClient().newCall(request);
    }
}

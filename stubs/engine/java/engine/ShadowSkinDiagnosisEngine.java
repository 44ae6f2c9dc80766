/*
 * Test stand-in for the skin-diagnosis natives of
 * arcsoft.pssg.engineapi.SkinDiagnosisEngine (the engine's skin analysis native library,
 * which is not rebuilt here). Robolectric shadow. A plain result from the frame's luma: the
 * mean gives the age and the score, the spread gives the levels (0..3; 0..4 for spot density).
 * A missing or blank frame (see ShadowAPLFaceDetection) gives no result.
 */
package engine;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.engineapi.DiagnosisResult;
import arcsoft.pssg.engineapi.FaceInfo;
import arcsoft.pssg.engineapi.SkinDiagnosisEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import engine.EnginePixelStore.Img;

@Implements(value = SkinDiagnosisEngine.class, isInAndroidSdk = false)
public class ShadowSkinDiagnosisEngine {

    @Implementation
    protected static boolean diagnosis(RawImage frame, FaceInfo skinDianoseInfo,
            DiagnosisResult result, long objPtr) {
        Img img = EnginePixelStore.get(frame);
        if (img == null || result == null || img.px.length == 0) {
            return false;
        }
        double sum = 0, sq = 0;
        for (int i = 0; i < img.px.length; i++) {
            int y = img.gray(i);
            sum += y;
            sq += (double) y * y;
        }
        double mean = sum / img.px.length;
        double sd = Math.sqrt(Math.max(0, sq / img.px.length - mean * mean));
        if (sd < ShadowAPLFaceDetection.MIN_LUMA_STDDEV) {
            return false;
        }
        int level = Math.min(3, (int) (sd / 32));
        result.m_nAge = 18 + (int) Math.round((255 - mean) / 8);
        result.m_nGender = 0;
        result.m_nQuality = 100 - 10 * level - (int) Math.round(Math.abs(mean - 128) / 16);
        result.m_nColor = (int) Math.round(mean);
        result.m_pWrinkle = level;
        result.m_pPouch = Math.min(3, (int) ((255 - mean) / 64));
        result.m_pSmooth = Math.min(3, (int) (sd / 24));
        result.m_spotArray[0] = Math.min(3, (int) (sd / 40));
        result.m_spotArray[1] = Math.min(4, (int) (sd / 20));
        return true;
    }
}

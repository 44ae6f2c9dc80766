/*
 * Declares one suspending step that works on a RawImage and completes with Unit.
 */
package app.makeup3;

import arcsoft.aisg.dataprovider.RawImage;

public interface ImageProcessor {
    Object process(RawImage rawImage, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);
}

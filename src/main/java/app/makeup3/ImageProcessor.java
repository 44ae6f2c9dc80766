package app.makeup3;

import arcsoft.aisg.dataprovider.RawImage;

public interface ImageProcessor {
    /**
     * Implementations process rawImage; completion is reported through continuation.
     */
    Object process(RawImage rawImage, d5.d_2<? super a5.n_2> continuation);
}

/*
 * Declares one hook that transforms captured image bytes using the live makeup model.
 */
package app.velbelix;

import com.jalsario.business.edit.makeup.viewmodel.LiveMakeupModel;

public interface LiveMakeupProcessor {
   byte[] processImage(LiveMakeupModel liveMakeupModel, byte[] byteArray, int width, int height);
}

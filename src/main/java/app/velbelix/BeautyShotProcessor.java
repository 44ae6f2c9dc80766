/*
 * Runs a captured JPEG through a BeautyShot engine built from the camera manager's outline data
 * and returns the engine's output bytes. A new engine is created, initialised and used once per
 * call, then uninitialised and recycled, so no engine state carries over between images.
 */
package app.velbelix;

import arcsoft.pssg.engineapi.BeautyShot;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.edit.makeup.viewmodel.LiveMakeupModel;

import app.makeup.timer.CameraHelper;
import error.ExifOrientationUtils;

public final class BeautyShotProcessor implements LiveMakeupProcessor {
   @Override
   public byte[] processImage(LiveMakeupModel liveMakeupModel, byte[] byteArray, int width, int height) {
      BeautyShot beautyShot = new BeautyShot(liveMakeupModel.cameraManager.getOutlinePriData());
      beautyShot.init(1, MakeupApp.getApp());
      int frontFacing = CameraHelper.getInstance().getCameraInfo().facing;
      // 1 is Camera.CameraInfo.CAMERA_FACING_FRONT
      if(frontFacing == 1) {
         frontFacing = 1;
      } else {
         frontFacing = 0;
      }

      int rotation = 0;
      int exifOrientation = ExifOrientationUtils.getExifOrientation(byteArray);
      boolean isFrontCamera;
      if(frontFacing != 0) {
         isFrontCamera = true;
         // Only the front camera gets a rotation; the back camera passes 0. No wrap to 0–359 is
         // applied: EXIF 90 with screen orientation 270 gives 180, while EXIF 90 with screen
         // orientation 0 gives 450.
         rotation = exifOrientation + 360 - liveMakeupModel.getScreenOrientationListener().orientation;
      } else {
         isFrontCamera = false;
      }

      byteArray = beautyShot.processImageForJpegData(byteArray, width, height, exifOrientation, rotation, 100, isFrontCamera, false, liveMakeupModel.cameraManager.mirrorEngine());
      beautyShot.uninit();
      beautyShot.recycle();
      return byteArray;
   }
}

/*
 * Test stand-in for the phone's camera (android.hardware.Camera, a device that is not rebuilt):
 * a Robolectric shadow on top of ShadowCamera whose four-callback takePicture, the one the app's
 * CameraManager calls, hands the bytes of the picture file named by the system property
 * "smartcam.camera" to the JPEG callback (an empty array without one); ShadowMirrorEngine records
 * the same picture. Preview frames can be
 * played with ShadowCamera.invokePreviewCallback.
 */
package engine;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
    public static final String PROPERTY = "smartcam.camera";

    @RealObject private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(picture(), camera);
    }

    static byte[] picture() {
        String path = System.getProperty(PROPERTY);
        try {
            return path == null ? new byte[0] : Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            return new byte[0];
        }
    }
}

package com.brivivo.wutasdk.frame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/**
 * Go live with beauty: when the camera opens, the beauty SDK's preview mode sets the camera's display
 * rotation from the sensor orientation (front cameras mirrored, 360 folded back to 0) and swaps the
 * preview size into the portrait size the pipeline and encoder surfaces use when the rotation is 90/270.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraPreviewOrientationTest {

    /**
     * The shadow gets the camera info before the camera opens. The preview size is then set for
     * the code under test to read.
     */
    private static Camera open(int id, int facing, int sensorOrientation, int width, int height) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = sensorOrientation;
        ShadowCamera.addCameraInfo(id, info);
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        return camera;
    }

    @Test
    public void displayRotationAndPortraitSizeFollowTheSensor() {
        // The same shared instance serves all three cameras, so each configureCamera must replace
        // the previous portrait size.
        CameraPreview preview = CameraPreview.instance;

        // A front sensor at 270 is mirrored: 360 - 270 = 90. So 640x480 swaps to 480 wide and 640
        // high.
        Camera front = open(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270, 640, 480);
        preview.configureCamera(front, 1);
        assertEquals(90, shadowOf(front).getDisplayOrientation());
        assertEquals(480, preview.getPortraitWidth());
        assertEquals(640, preview.getPortraitHeight());

        // A back sensor at 90 keeps 90, so 1280x720 becomes 720x1280.
        Camera back = open(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90, 1280, 720);
        preview.configureCamera(back, 0);
        assertEquals(90, shadowOf(back).getDisplayOrientation());
        assertEquals(720, preview.getPortraitWidth());
        assertEquals(1280, preview.getPortraitHeight());

        // A front sensor at 0 gives 360 - 0, folded back to 0: no swap.
        Camera upright = open(2, Camera.CameraInfo.CAMERA_FACING_FRONT, 0, 640, 480);
        preview.configureCamera(upright, 2);
        assertEquals(0, shadowOf(upright).getDisplayOrientation());
        // Rotation 0 keeps the size as set: 640 wide, 480 high.
        assertEquals(640, preview.getPortraitWidth());
        assertEquals(480, preview.getPortraitHeight());
    }
}

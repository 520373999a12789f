/*
 * Holds one shared description of the camera input for the native pipeline: sizes, facing and
 * orientation. configureCamera fills it from an android.hardware.Camera, and setInput fills it
 * from caller values. applyPipeline then packs the values into a CameraPipe int buffer and hands
 * that buffer to NativeBridge.setInputBuffer, and pushFrame hands the same buffer over again
 * without rewriting it. The portrait size is kept apart for getPortraitWidth/Height and is never
 * written into the buffer.
 */
package com.brivivo.wutasdk.frame;

import android.hardware.Camera;

import com.brivivo.wutasdk.ReleaseRegistry;
import com.brivivo.wutasdk.jni.FrameSink;
import com.brivivo.wutasdk.jni.NativeBridge;
import com.brivivo.wutasdk.jni.pipe.CameraPipe;
import com.brivivo.wutasdk.util.Size;

public final class CameraPreview implements FrameSink {

    /**
     * Eager singleton; the constructor is private, so this is the only instance, and it registers
     * itself with ReleaseRegistry when the class initialises.
     */
    public static final CameraPreview instance = new CameraPreview();

    private final Size previewSize;
    private final Size portraitSize;
    private final Size pictureSize;

    private int cameraId = -1;
    private boolean frontFacing;
    private int displayRotation;
    private int sensorOrientation;

    private final CameraPipe pipe;

    private CameraPreview() {
        this.previewSize = new Size(640, 480);
        this.portraitSize = new Size(480, 640);
        this.pictureSize = new Size(640, 480);
        this.frontFacing = true;
        this.displayRotation = 0;
        this.sensorOrientation = 0;
        this.pipe = new CameraPipe();
        ReleaseRegistry.INSTANCE.register(this);
    }

    /**
     * isMirrored is given frontFacing, so front cameras are marked mirrored. The rotation slot
     * gets sensorOrientation, not displayRotation. The portrait and initialized flags are both
     * false.
     */
    private void applyPipeline() {
        this.pipe.writeParams(this.frontFacing,
                this.previewSize.width,
                this.previewSize.height,
                this.pictureSize.width,
                this.pictureSize.height,
                this.sensorOrientation,
                this.frontFacing,
                false,
                false);
        // The buffer is rewritten before every hand-over, because native code receives the same
        // buffer object each time.
        NativeBridge.setInputBuffer(this.pipe.getByteBuffer());
    }

    public final void configureCamera(Camera camera, int cameraId) {
        this.cameraId = cameraId;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, info);
        this.frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        this.sensorOrientation = info.orientation;
        // Example: a front sensor at 270 gives (360 - 270) = 90. A back sensor at 90 gives (90 +
        // 360) % 360 = 90. A front sensor at 0 gives 360, which the modulo below reduces to 0.
        if (this.frontFacing) {

            this.displayRotation = this.sensorOrientation % 360;
            this.displayRotation = (360 - this.displayRotation);
        } else {

            this.displayRotation = (this.sensorOrientation + 360);
        }
        // Keeps the value in 0..359 before it reaches setDisplayOrientation.
        this.displayRotation %= 360;
        camera.setDisplayOrientation(this.displayRotation);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        // A null size keeps the previous value, which starts at 640x480.
        if (size != null) {
            this.previewSize.set(size.width, size.height);
        }
        Camera.Size picture = parameters.getPictureSize();
        if (picture != null) {
            this.pictureSize.set(picture.width, picture.height);
        }

        // Here the swap depends on the display rotation; setInput decides it from the sensor
        // orientation instead.
        if (this.displayRotation == 90 || this.displayRotation == 270) {
            this.portraitSize.set(this.previewSize.swap());
        } else {
            this.portraitSize.set(this.previewSize);
        }
        applyPipeline();
    }

    /**
     * Leaves displayRotation, pictureSize and cameraId as they were, so the picture slots keep
     * their last values.
     */
    public final void setInput(boolean frontFacing, int width, int height, int orientation) {
        this.frontFacing = frontFacing;
        this.sensorOrientation = orientation;
        this.previewSize.set(width, height);
        if (this.sensorOrientation == 90 || this.sensorOrientation == 270) {
            this.portraitSize.set(this.previewSize.swap());
        } else {
            this.portraitSize.set(this.previewSize);
        }
        applyPipeline();
    }

    @Override
    public final void pushFrame() {
        NativeBridge.setInputBuffer(this.pipe.getByteBuffer());
    }

    public final int getPortraitWidth() {
        return this.portraitSize.width;
    }

    public final int getPortraitHeight() {
        return this.portraitSize.height;
    }
}

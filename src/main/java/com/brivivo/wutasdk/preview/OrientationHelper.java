/*
 * A singleton, registered with ReleaseRegistry when built, that collects orientation into a
 * three-slot PipeIntBuffer: slot 0 is the raw sensor angle, slot 1 the angle snapped to 90
 * degrees, slot 2 the display rotation. DeviceOrientationListener writes slots 0 and 1 as the
 * sensor reports. startListening writes slot 2 and enables or zeroes the sensor values. pushFrame
 * passes the buffer's bytes to NativeBridge.releaseBuffer.
 */
package com.brivivo.wutasdk.preview;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.brivivo.wutasdk.ReleaseRegistry;
import com.brivivo.wutasdk.jni.FrameSink;
import com.brivivo.wutasdk.jni.NativeBridge;
import com.brivivo.wutasdk.jni.pipe.PipeIntBuffer;

/**
 * 监测设备方向
 */

public final class OrientationHelper implements FrameSink {

    public static final OrientationHelper instance = new OrientationHelper();
    /**
     * Created once by the first startListening and reused by later calls.
     */
    private OrientationEventListener orientationListener;

    private OrientationHelper(){
        ReleaseRegistry.INSTANCE.register(this);
    }

    // 设备方向旋转的数值
    int screenRotation = 0;
    int rawOrientation = 0;

    // 方向数据缓冲区
    final PipeIntBuffer orientationValues = new PipeIntBuffer();

    /**
     * A non-Activity context, or an exception while reading the display, yields 0 degrees.
     */
    private static int getDisplayRotation(Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        int rotation = 0;
        try {
            rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (rotation) {
            case Surface.ROTATION_0:
            default:    return 0;
            case Surface.ROTATION_90:   return 90;
            case Surface.ROTATION_180:  return 180;
            case Surface.ROTATION_270:  return 270;
        }
    }

    public final void stopListening() {
        try {
            if (orientationListener != null) {
                orientationListener.disable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A later context only changes the display rotation, not the listener, which stays bound to
     * the first context.
     */
    public final void startListening(Context context) {
        try {
            if (this.orientationListener == null) {
                this.orientationListener = new DeviceOrientationListener(this, context, SensorManager.SENSOR_DELAY_UI);
            }
            if (this.orientationListener.canDetectOrientation()) {
                this.orientationListener.enable();
            } else {
                // Without an orientation sensor, both sensor slots are forced to 0.
                this.rawOrientation = 0;
                this.screenRotation = 0;
                this.orientationValues.setInt(0, this.rawOrientation);
                this.orientationValues.setInt(1, this.screenRotation);
            }
            int displayRotation = getDisplayRotation(context);
            // 记录屏幕旋转值
            this.orientationValues.setInt(2, displayRotation);

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public final void pushFrame() {
        NativeBridge.releaseBuffer(orientationValues.getByteBuffer());
    }
}

package base.kit.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake of the device: the acceleration (gravity included) passes about 1.4 g at least
 * three times within half a second.
 */
public class ShakeDetector implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    private static final float THRESHOLD_G = 1.4f;
    private static final long WINDOW_MS = 500;
    private static final int MIN_PEAKS = 3;

    private final OnShakeListener listener;
    private SensorManager sensorManager;
    private long windowStart;
    private int peaks;

    public ShakeDetector(OnShakeListener listener) {
        this.listener = listener;
    }

    /**
     * Starts listening to the accelerometer; false when the device has none.
     */
    public boolean start(SensorManager sensorManager) {
        // Already started: no second registration, and true is returned even for a different
        // manager.
        if (this.sensorManager != null) {
            return true;
        }
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        this.sensorManager = sensorManager;
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        return true;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Dividing by standard gravity expresses each axis in g. A device lying still reads a
        // magnitude of about 1.
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        // (0, 0, 9.81) gives 1.0 g, below the 1.4 threshold, so resting on a table never counts as
        // a peak.
        double g = Math.sqrt(x * x + y * y + z * z);
        if (g < THRESHOLD_G) {
            return;
        }
        long now = System.currentTimeMillis();
        // The first peak after more than 500 ms starts a new window. With windowStart at 0, any
        // peak opens one.
        if (now - windowStart > WINDOW_MS) {
            windowStart = now;
            peaks = 0;
        }
        peaks++;
        if (peaks >= MIN_PEAKS) {
            peaks = 0;
            // The next peak starts a fresh window, so one shake cannot fire twice from the same
            // three peaks.
            windowStart = 0;
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

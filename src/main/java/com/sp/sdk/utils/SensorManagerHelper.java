/*
 * The constructor registers the listener on the default accelerometer. It then compares each
 * reading with the last one kept, at most once every 50 ms. The change between them, divided by
 * the time between them and scaled, is the speed. A speed at or above the threshold calls the
 * listener if one is set. Without a sensor service or an accelerometer, nothing is registered and
 * no shake is reported.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from construction on and reports a shake: a fast change of the
 * acceleration between two readings.
 */
public class SensorManagerHelper implements SensorEventListener {
    /** Speed threshold of a shake. */
    private static final int SPEED_THRESHOLD = 5000;
    /** Shortest time between two readings that are compared. */
    private static final int UPDATE_INTERVAL_TIME = 50;

    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Starts at zero, so the first interval runs from the epoch and gives a speed near zero.
     */
    private long lastUpdateTime;

    public SensorManagerHelper(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Readings closer than 50 ms are dropped without updating the kept values, so the next
        // compared reading spans the whole gap.
        if (timeInterval < UPDATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentUpdateTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Example: a change of length 25 over 50 ms gives 25 / 50 * 10000 = 5000, which counts as
        // a shake; the same change over 100 ms gives 2500, which does not.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}

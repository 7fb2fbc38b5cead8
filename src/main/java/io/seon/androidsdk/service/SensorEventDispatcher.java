package io.seon.androidsdk.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * A custom {@link SensorEventListener} that dispatches sensor events to the corresponding buffers in {@link SensorHub}.
 * Each event is routed to the appropriate buffer based on its sensor type.
 */
public final class SensorEventDispatcher implements SensorEventListener {

    /**
     * Shared with the code that owns the buffers; events write into its buffers on every sensor
     * update.
     */
    public final SensorHub sensorHub;

    /**
     * Creates a new {@code SensorEventDispatcher} associated with a {@link SensorHub} instance.
     *
     * @param sensorHub The {@link SensorHub} instance to which sensor data will be dispatched.
     */
    public SensorEventDispatcher(SensorHub sensorHub) {
        this.sensorHub = sensorHub;
    }

    /**
     * Same as {@link #SensorEventDispatcher(SensorHub)}; the extra argument is ignored.
     */
    public SensorEventDispatcher(SensorHub sensorHub, int unused) {
        // The int argument has no effect; both constructors produce the same dispatcher.
        this(sensorHub);
    }

    /**
     * Called when sensor accuracy changes. Not used.
     *
     * @param sensor The sensor whose accuracy has changed.
     * @param accuracy The new accuracy as defined in {@link SensorEventListener}.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Handles sensor data updates and routes the values to the appropriate buffer
     * in {@link SensorHub} based on the sensor type.
     *
     * @param event The sensor event containing new data values from the sensor.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        // Events with no readings are dropped, so no buffer is ever given an empty array.
        if (values == null || values.length == 0) {
            return;
        }

        // Only these five sensor types are recorded; events from any other registered sensor fall
        // through to default and are ignored.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                sensorHub.accelerometer.push(values);
                break;

            case Sensor.TYPE_GYROSCOPE:
                sensorHub.gyroscope.push(values);
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                sensorHub.magnetometer.push(values);
                break;

            case Sensor.TYPE_PROXIMITY:
                sensorHub.proximity.push(values);
                break;

            case Sensor.TYPE_LIGHT:
                sensorHub.light.push(values);
                break;

            default:
                break;
        }
    }
}

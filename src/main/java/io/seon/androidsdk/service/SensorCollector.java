/*
 * Registers one dispatcher for the default sensor of each listed type in bootstrap, so readings
 * flow into a SensorHub. collect unregisters the dispatcher and turns each of the five buffers'
 * statistics into a map of median, min, max, p95 and count, keyed by sensor name. It keeps that
 * map for getResults. bootstrap must run before collect, because collect reads the dispatcher that
 * bootstrap creates.
 */
package io.seon.androidsdk.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to the default motion and environment sensors from bootstrap until collect, and reports
 * each one's statistics.
 */
final class SensorCollector extends TimedCollector {

    /**
     * A type with no default sensor on the device is skipped, and its buffer stays empty.
     */
    private static final int[] SENSOR_TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PROXIMITY, Sensor.TYPE_LIGHT};

    private SensorManager sensorManager;
    private SensorEventDispatcher dispatcher;
    private Map<String, Object> results = new HashMap<>();

    @Override
    public void bootstrap(BootstrapData bootstrapData) {
        this.bootstrapData = bootstrapData;
        // The hub is created before the sensor-service check, so collect still finds empty buffers
        // when that service is missing.
        dispatcher = new SensorEventDispatcher(new SensorHub());
        sensorManager = (SensorManager) bootstrapData.getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        for (int type : SENSOR_TYPES) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(dispatcher, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    public Map collect() {
        // Unregistering first stops the buffers from changing while their statistics are read.
        if (sensorManager != null) {
            sensorManager.unregisterListener(dispatcher);
        }
        SensorHub hub = dispatcher.sensorHub;
        // Each call makes a new map, so a map returned earlier is left as it was.
        results = new HashMap<>();
        results.put("accelerometer", toMap(hub.accelerometer.computeStats()));
        results.put("gyroscope", toMap(hub.gyroscope.computeStats()));
        results.put("magnetometer", toMap(hub.magnetometer.computeStats()));
        // Proximity and light use their own statistics type; the toMap overloads below give both
        // kinds the same five keys.
        results.put("proximity", toMap(hub.proximity.computeStatistics()));
        results.put("light", toMap(hub.light.computeStatistics()));
        return results;
    }

    @Override
    public Map getResults() {
        return results;
    }

    private static Map<String, Object> toMap(MagnitudeStats stats) {
        return toMap(stats.median, stats.min, stats.max, stats.p95, stats.count);
    }

    private static Map<String, Object> toMap(SensorStatistics stats) {
        return toMap(stats.median, stats.min, stats.max, stats.p95, stats.count);
    }

    /**
     * Floats are widened to double; for example, 0.1f becomes 0.10000000149011612. The count stays
     * an int, so JSONObject writes it without a fraction.
     */
    private static Map<String, Object> toMap(float median, float min, float max, float p95, int count) {
        Map<String, Object> map = new HashMap<>();
        map.put("median", (double) median);
        map.put("min", (double) min);
        map.put("max", (double) max);
        map.put("p95", (double) p95);
        map.put("count", count);
        return map;
    }
}

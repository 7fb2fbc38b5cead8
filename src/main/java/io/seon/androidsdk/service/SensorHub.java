/*
 * Groups five buffers, one per sensor, each made with the hub and never replaced because its field
 * is final: three MagnitudeAggregator fields and two SensorWindowStats fields.
 */
package io.seon.androidsdk.service;

/**
 * One buffer for each sensor that SensorEventDispatcher records.
 */
public final class SensorHub {
    public final MagnitudeAggregator accelerometer = new MagnitudeAggregator();
    public final MagnitudeAggregator gyroscope = new MagnitudeAggregator();
    public final MagnitudeAggregator magnetometer = new MagnitudeAggregator();
    public final SensorWindowStats proximity = new SensorWindowStats();
    public final SensorWindowStats light = new SensorWindowStats();
}

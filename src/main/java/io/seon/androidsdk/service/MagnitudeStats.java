/*
 * The immutable result of MagnitudeAggregator.computeStats, taken in median, min, max, p95, count
 * order. SensorCollector copies each field into its map.
 */
package io.seon.androidsdk.service;

public final class MagnitudeStats {
    public final float median;
    public final float min;
    public final float max;
    public final float p95;
    public final int count;

    public MagnitudeStats(float median, float min, float max, float p95, int count) {
        this.median = median;
        this.min = min;
        this.max = max;
        this.p95 = p95;
        this.count = count;
    }
}

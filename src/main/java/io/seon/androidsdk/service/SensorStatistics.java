/*
 * Carries five figures that the constructor sets once and no code can change afterwards; the
 * arguments are stored by position, so swapping max and min stores them swapped.
 */
package io.seon.androidsdk.service;

/**
 * Note the order: max comes before min, unlike MagnitudeStats.
 */
public final class SensorStatistics {
    public final float median;
    public final float max;
    public final float min;
    public final float p95;
    public final int count;

    public SensorStatistics(float median, float max, float min, float p95, int count) {
        this.median = median;
        this.max = max;
        this.min = min;
        this.p95 = p95;
        this.count = count;
    }
}

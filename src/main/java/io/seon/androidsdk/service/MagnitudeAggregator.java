/*
 * Turns three-axis samples into Euclidean magnitudes, stores them through FloatRingBuffer, and
 * summarizes the stored values as median, minimum, maximum and 95th percentile.
 */
package io.seon.androidsdk.service;

import java.util.Arrays;

public final class MagnitudeAggregator extends FloatRingBuffer {

    public MagnitudeAggregator() {
        super(1000, 1);
    }

    @Override
    public final void push(float[] values) {
        float x, y, z;
        x = values[0];
        y = values[1];
        z = values[2];
        float newMag = (float) Math.sqrt(x * x + y * y + z * z);
        super.push(new float[] {newMag});
    }

    public final MagnitudeStats computeStats() {
        // An empty buffer yields -1 for every statistic, with count zero.
        if (this.size == 0) {
            return new MagnitudeStats(-1,-1,-1,-1, this.size);
        }

        float[][] vals = this.snapshot();

        float[] vals1DSorted = new float[size];
        for (int i = 0; i < this.size; i++) vals1DSorted[i] = vals[i][0];
        Arrays.sort(vals1DSorted);
        float minValue = vals1DSorted[0];
        int length = size;
        float maxValue = vals1DSorted[length - 1];
        // The index truncates: with 10 values, 9 * 0.95 = 8.55 becomes 8, the ninth smallest.
        float percentile95 = vals1DSorted[(int) ((length - 1) * 0.95)];
        float median = length % 2 != 0
                ? vals1DSorted[length / 2]
                : (vals1DSorted[(length - 1) / 2] + vals1DSorted[length / 2]) / 2;

        return new MagnitudeStats(median, minValue, maxValue, percentile95, size);
    }
}

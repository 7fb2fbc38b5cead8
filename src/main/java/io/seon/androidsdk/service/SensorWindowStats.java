package io.seon.androidsdk.service;

import java.util.Arrays;

/**
 * Summary statistics (median, max, min, 95th percentile and sample count)
 * over the first value of each buffered row.
 */
public final class SensorWindowStats extends FloatRingBuffer {

    /**
     * @return statistical summary of the buffered values, or a summary of -1 values if empty.
     */
    public final SensorStatistics computeStatistics() {
        if (size == 0) {
            return new SensorStatistics(-1, -1, -1, -1, size);
        }

        // Rows come in storage order, not arrival order. That is harmless here because the values
        // are sorted next.
        float[][] data = snapshot();
        float[] values = new float[data.length];

        for (int i = 0; i < data.length; i++) {
            values[i] = data[i][0];
        }

        Arrays.sort(values);

        float min = values[0];
        float max = values[values.length - 1];
        // The index is rounded down: with 1000 values, (int)(0.95 * 999) = 949.
        float p95 = values[(int) (0.95 * (values.length - 1))];
        float median = (values.length % 2 == 0)
                ? (values[values.length / 2 - 1] + values[values.length / 2]) / 2
                : values[values.length / 2];

        return new SensorStatistics(median, max, min, p95, size);
    }

    public SensorWindowStats() {
        // Keeps the latest 1000 single-float readings.
        super(1000, 1);
    }
}

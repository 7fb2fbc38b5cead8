package io.seon.androidsdk.service;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A fixed-capacity 2D ring buffer of float rows.
 * This class is decoupled from sensor-specific logic and can be used for any multi-dimensional float storage.
 */
public abstract class FloatRingBuffer {

    public final int capacity;
    public final int elementSize;
    public final float[][] data;

    public int start = 0;
    public int next = 0;
    public int size = 0;

    /**
     * Constructs a new {@code FloatRingBuffer} with a given capacity.
     *
     * @param capacity The maximum number of elements the buffer can hold.
     * @param elementSize The number of floats stored per element.
     */
    public FloatRingBuffer(int capacity, int elementSize) {
        this.elementSize = elementSize;
        this.capacity = capacity;
        // Capacity must be at least 1; with 0, push indexes past the array and the modulo divides
        // by zero.
        this.data = new float[capacity][elementSize];
    }

    /**
     * @return a copied array representing the latest added element, or {@code null} if empty.
     */
    public final float[] latest() {
        if (size == 0) {
            return null;
        }

        // Adding capacity keeps the modulo operand non-negative: when next is 0 and capacity is
        // 1000, the index is 999.
        int lastIndex = (next - 1 + capacity) % capacity;
        return Arrays.copyOf(data[lastIndex], data[lastIndex].length);
    }

    /**
     * @return a copied array representing the latest up to 20 added elements (most recent first).
     */
    public final float[][] latestRows() {
        int count = Math.min(size, 20);
        float[][] result = new float[count][];

        for (int i = 0; i < count; i++) {
            // Since i < size <= capacity, the operand stays non-negative, so rows are walked
            // backwards across the wrap point.
            int idx = (next - 1 - i + capacity) % capacity;
            result[i] = Arrays.copyOf(data[idx], data[idx].length);
        }

        return result;
    }

    /**
     * @return A copy of the first {@code size} storage rows; the rows themselves are shared.
     */
    public final float[][] snapshot() {
        // This is only every written row while size < capacity. Once full, it is all storage rows
        // in slot order.
        return Arrays.copyOfRange(data, 0, size);
    }

    /**
     * Adds a new batch of float values to the buffer, overwriting the oldest entry when full.
     *
     * @param newValues An array of float values to be stored.
     */
    public void push(float[] newValues) {
        // Shorter arrays are rejected; longer ones are truncated to the first elementSize values.
        if (newValues.length < elementSize) {
            throw new IllegalArgumentException("Element size does not match buffer array size");
        }

        // The slot receives a new array instead of being overwritten in place, so rows already
        // returned by snapshot() do not change.
        data[next] = Arrays.copyOf(newValues, elementSize);
        next = (next + 1) % capacity;

        if (size < capacity) {
            size++;
        } else {
            // When full, the oldest row was just overwritten, so start advances in step with next.
            start = (start + 1) % capacity;
        }
    }

    /**
     * @return A string representation of the ring buffer contents.
     */
    @Override
    public final String toString() {
        ArrayList<ArrayList<Float>> rows = new ArrayList<>();
        // Every storage row is printed, including slots not yet written, which still hold zeros.
        for (float[] row : data) {
            ArrayList<Float> values = new ArrayList<>();
            for (float value : row) {
                values.add(value);
            }
            rows.add(values);
        }
        return rows.toString();
    }
}

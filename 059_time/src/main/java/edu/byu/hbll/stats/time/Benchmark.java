package edu.byu.hbll.stats.time;

import java.io.Serializable;

/**
 * Computes statistics for message receipt times including timestamp average, smoothed average,
 * throughput, and smoothed throughput. See {@link #toString()} for the string representation.
 * <p>
 * Average refers to the arithmetic mean for the entire recording time. Smoothed average uses
 * exponential smoothing with the specified smoothing factor between (0, 1] to smooth the averages.A
 * smoothing factor of 1 means that only the most recent times and durations are used, while a
 * smoothing factor near 0 means that the values contribute more evenly to the smoothed average.
 * Throughput is similar. Throughput is computed as timestamps per second.
 */
public class Benchmark implements Statistic, Serializable, Cloneable {
    /** Automatically generated serial version UID. */
    private static final long serialVersionUID = 1L;

    /** Default smoothing factor of {@value #DEFAULT_SMOOTHING_FACTOR}. */
    public static final float DEFAULT_SMOOTHING_FACTOR = .1f;

    /** Exponential smoothing factor between (0, 1]. */
    private float smoothingFactor = DEFAULT_SMOOTHING_FACTOR;

    /** Start nano time used for throughput calculations. */
    private long start;

    /** Number of times this recorder receives. */
    private long count;

    /** Minimum time received between adds. */
    private long min = Long.MAX_VALUE;

    /** Maximum time received between adds. */
    private long max = Long.MIN_VALUE;

    /** Average duration between adds. */
    private double average;

    /** Smoothed average duration between adds. */
    private double averageSmoothed;

    /** Timestamps per second. */
    private double throughput;

    /** Smoothed timestamps per second. */
    private double throughputSmoothed;

    /** Number of timestamps received in the current second. */
    private int throughputCounter;

    /** Last second used for throughput. */
    private long lastSecond;

    /**
     * Creates a new benchmark using {@value #DEFAULT_SMOOTHING_FACTOR} as the smoothing factor.
     */
    public Benchmark() {
        this(DEFAULT_SMOOTHING_FACTOR);
    }

    /**
     * Creates a new benchmark using the provided smoothing factor.
     *
     * @param smoothingFactor
     *            Smoothing factor in (0, 1] to be used by the recorder.
     */
    public Benchmark(float smoothingFactor) {
        this.smoothingFactor = smoothingFactor;
    }

    @Override
    public synchronized void add(long time, long duration) {
        // min and max start at the extremes, so the first duration replaces both; before any add,
        // getMin is Long.MAX_VALUE and getMax is Long.MIN_VALUE.
        min = Math.min(min, duration);
        max = Math.max(max, duration);
        count += 1;

        // Running mean kept without storing the durations: with average 10, the third add of 40
        // gives (10 * 2 + 40) / 3 = 20.
        average = (average * (count - 1) + duration) / count;

        // Zero marks "not yet seeded", so the first add starts from the plain mean. A smoothed
        // value that is exactly 0 reseeds the same way. With factor 0.1, smoothed 100 and duration
        // 200: 0.1 * 200 + 0.9 * 100 = 110.
        averageSmoothed = averageSmoothed == 0 ? average
                : smoothingFactor * duration + (1 - smoothingFactor) * averageSmoothed;

        updateThroughput(time, true);
    }

    /**
     * Updates the throughput calculations with the time of the operation. If hit is true then the
     * hit counter is incremented.
     *
     * @param time
     *            Time of operation.
     * @param hit
     *            True if the request was a hit.
     */
    private void updateThroughput(long time, boolean hit) {
        // Adds per elapsed nanosecond since start, scaled to per second; Math.max keeps the
        // divisor at least 1 when time equals start. 50 adds over 2_000_000_000 ns give 25 per
        // second.
        throughput = (double) count / Math.max(1, time - start) * 1_000_000_000;

        // Whole seconds since start, by integer division.
        long second = (time - start) / 1_000_000_000;

        if (second == lastSecond) {
            throughputCounter += hit ? 1 : 0;
        } else {
            // Each finished second is folded into the smoothed throughput once. Only the first
            // pass uses the stored counter; later passes fold in 0, so idle seconds pull the value
            // down. With counter 5 at second 2 and a hit at second 5, the passes fold 5, 0 and 0.
            for (long i = lastSecond; i < second; i++) {
                // As with the average, 0 means "not yet seeded", so the first finished second is
                // taken as is.
                throughputSmoothed = throughputSmoothed == 0 ? throughputCounter
                        : smoothingFactor * throughputCounter
                                + (1 - smoothingFactor) * throughputSmoothed;
                throughputCounter = 0;
            }

            lastSecond = second;
            // A call with hit false rolls the seconds forward without counting a timestamp in the
            // new second.
            throughputCounter = hit ? 1 : 0;
        }
    }

    @Override
    public synchronized Statistic copy(long start) {
        // Only the smoothing factor and start carry over; the copy has no recorded values.
        Benchmark benchmark = new Benchmark(smoothingFactor);
        benchmark.start = start;
        return benchmark;
    }

    @Override
    public synchronized Benchmark clone() {
        try {
            // Every field is a primitive, so the field-by-field copy from super.clone holds the
            // full state.
            Benchmark clone = (Benchmark) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this exception cannot occur.
            throw new InternalError(e);
        }
    }

    @Override
    public String toString(Object label) {
        return " " + label + ":" + this;
    }

    /**
     * Returns a string representation of this recorder that is the smoothed average followed by a
     * colon followed by the smoothed throughput.
     */
    public synchronized String toString() {
        // Rolls the smoothed throughput forward to now without counting a hit, so idle seconds
        // since the last add lower it before it is printed.
        updateThroughput(System.nanoTime(), false);
        return FormatUtils.formatDuration(averageSmoothed) + ":"
                + FormatUtils.formatThroughput(throughputSmoothed);
    }

    /**
     * Returns the exponential smoothing factor between (0, 1].
     *
     * @return the exponential smoothing factor.
     */
    public float getSmoothingFactor() {
        return smoothingFactor;
    }

    /**
     * Returns the start nano time.
     *
     * @return the start nano time.
     */
    public long getStart() {
        return start;
    }

    /**
     * Returns the number of recorded times.
     *
     * @return the number of recorded times.
     */
    public long getCount() {
        return count;
    }

    /**
     * The minimum time recorded between adds.
     *
     * @return the minimum time in nanoseconds.
     */
    public long getMin() {
        return min;
    }

    /**
     * The maximum time recorded between adds.
     *
     * @return the maximum time in nanoseconds.
     */
    public long getMax() {
        return max;
    }

    /**
     * The average time between adds.
     *
     * @return the average time between adds in nanoseconds.
     */
    public double getAverage() {
        return average;
    }

    /**
     * The smoothed average time between adds.
     *
     * @return the smoothed average time between adds in nanoseconds.
     */
    public double getAverageSmoothed() {
        return averageSmoothed;
    }

    /**
     * Returns the average throughput as times/second.
     *
     * @return the average throughput as times/second.
     */
    public double getThroughput() {
        return throughput;
    }

    /**
     * Returns the smoothed average throughput as times/second.
     *
     * @return the smoothed average throughput as times/second.
     */
    public double getThroughputSmoothed() {
        return throughputSmoothed;
    }
}

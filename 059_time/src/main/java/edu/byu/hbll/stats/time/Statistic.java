package edu.byu.hbll.stats.time;

/**
 * Statistics for durations and timestamps.
 *
 */
public interface Statistic {
    /**
     * Records the timestamp and duration.
     *
     * @param time
     *            Nano time of the operation.
     * @param duration
     *            Duration of the operation duration in nanoseconds.
     */
    void add(long time, long duration);

    /**
     * Returns a copy of these statistics.
     *
     * @param start
     *            Nano time of the system.
     * @return a copy of these statistics.
     */
    Statistic copy(long start);

    /**
     * Returns a string representation of the statistics with preceding information.
     *
     * @param label
     *            Label for these statistics, the preceding information.
     * @return a string representation of the statistics with preceding information.
     */
    String toString(Object label);
}

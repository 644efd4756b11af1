package edu.byu.hbll.stats.time;

import edu.byu.hbll.stats.util.FormatUtils;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import lombok.Getter;

/**
 * Lean aggregator that keeps the standard stats associated with benchmark samples. This
 * implementation is synchronized.
 *
 * <p>The following stats are calculated each time the {@link #add(long)} method is called:
 *
 * <ul>
 *   <li>The total number of samples
 *   <li>The average duration
 *   <li>The all-time average throughput
 *   <li>The weighted, recent average duration
 *   <li>The weighted, recent average throughput for completed seconds. This means that the current
 *       in-progress second does not attribute to the throughput until the next second has started.
 *   <li>The minimum duration
 *   <li>The maximum duration
 * </ul>
 *
 * <p>To get a thread safe snapshot, use the {@link #snapshot()} method, which returns data in a
 * {@link Data} class. This class is {@link Serializable}.
 *
 * @noinspection WeakerAccess,unused
 */
public class Benchmark implements Statistic<Benchmark.Data> {

  /** The default smoothing factor. */
  public static final double DEFAULT_SMOOTHING_FACTOR = 0.1f;

  /** Utility for converting nanoseconds to seconds. */
  private static final long NANOS_PER_SECOND = TimeUnit.SECONDS.toNanos(1);

  /** The smoothing factor, between 0 and 1 (exclusive). */
  @Getter
  private final double smoothingFactor;

  /**
   * If only durations are interesting. In this case, only the following is recorded:
   * count|recent average duration
   */
  @Getter
  private final boolean durationsOnly;

  /** The nanotime this object was created. */
  private final long nanoStart;

  /** The number of samples. */
  private long count = 0;

  /** The min duration in nanoseconds. */
  private long min = Long.MAX_VALUE;

  /** The max duration in nanoseconds. */
  private long max = Long.MIN_VALUE;

  /** The all-time average duration in nanoseconds. */
  private double average;

  /**
   * A weighted value of the recent average durations (using an exponentially weighted moving
   * average) in nanoseconds. Each sample will be is calculated as the smoothingFactor * duration +
   * (1.0 - smoothingFactor) * recentavg where the recentavg start at the first value received.
   * Lower smoothingFactors make this value more static, whilst higher values will make it more
   * dynamic.
   */
  private double averageRecent;

  /**
   * A weighted value of the recent throughput (using an Exponentially Weighted Moving Average).
   * Each sample will be is calculated as the smoothingFactor * numSamples + (1.0 -
   * smoothingFactor) * recentThroughput where the recentThroughput start at the first value
   * received. Lower smoothingFactors make this value more static, whilst higher values will make it
   * more dynamic.
   */
  private double throughputRecent;

  /** Counter used to keep track of the current throughput. */
  private int throughputCounter;

  /** Current second. */
  private long currentSecond;

  /** Constructs a new object with the {@link #DEFAULT_SMOOTHING_FACTOR} smoothing factor. */
  public Benchmark() {
    // The default is written as a float literal, so the stored factor is that float value widened
    // to double.
    this(DEFAULT_SMOOTHING_FACTOR);
  }

  /**
   * Constructs a new object with the specified smoothing factor.
   *
   * @param smoothingFactor the smoothing factor to use
   */
  public Benchmark(double smoothingFactor) {
    this(smoothingFactor, false);
  }

  /**
   * Constructs a new object with the specified smoothing factor.
   *
   * @param smoothingFactor the smoothing factor to use
   */
  public Benchmark(double smoothingFactor, boolean durationsOnly) {
    this(smoothingFactor, durationsOnly, System.nanoTime());
  }

  /**
   * Constructs a new object with the specified smoothing factor and starting nano time. Note, this
   * constructor is only service to be accessed by the copy method, which is the only method that
   * services a need for a nano time.
   *
   * @param smoothingFactor the smoothing factor to use
   * @param nanoStart the nanotime to use as the basis for throughput calculations
   */
  protected Benchmark(double smoothingFactor, boolean durationsOnly, long nanoStart) {
    // The factor is stored as given. At 1 the recent averages follow only the latest sample; at 0
    // they stay at their first value.
    this.smoothingFactor = smoothingFactor;
    this.durationsOnly = durationsOnly;
    this.nanoStart = nanoStart;
  }

  /**
   * Adds a duration to this benchmark and updates statistics.
   *
   * <p>This implementation is threadsafe.
   */
  @Override
  public void add(long duration) {
    synchronized (this) {
      count++;
      // This is an incremental mean that keeps no sample list. For example, an average of 10 over
      // 2 samples plus a 40 gives (10 * 2 + 40) / 3 = 20.
      average = (average * (count - 1) + duration) / count;
      // Zero marks "not yet seeded", so the first sample takes the all-time average, which equals
      // that sample. Later samples use the weighted formula: with factor 0.1, recent 100 and
      // duration 200 give 0.1 * 200 + 0.9 * 100 = 110.
      averageRecent =
          averageRecent == 0
              ? average
              : smoothingFactor * duration + (1.0 - smoothingFactor) * averageRecent;

      // In durations-only mode, min, max and throughput are never updated. Snapshots then report
      // min as Long.MAX_VALUE, max as Long.MIN_VALUE and a recent throughput of 0.
      if (!durationsOnly) {
        long time = System.nanoTime();

        min = Math.min(min, duration);
        max = Math.max(max, duration);

        updateThroughput(time, true);
      }
    }
  }

  /**
   * Used to update throughput statistics. This method can be used to inform the statistics class
   * that a second boundary has been crossed without there necessarily having been a hit.
   *
   * <p>This implementation is threadsafe.
   *
   * @param time the time to use for the update-- usually System.nanoTime() or as returned from
   *     {@link System#nanoTime()}
   * @param hit whether or not there was a hit
   */
  private void updateThroughput(long time, boolean hit) {
    synchronized (this) {
      // The second index is counted from nanoStart and truncated, so 2.5e9 ns elapsed gives second
      // 2. currentSecond starts at 0, so hits in the first second count toward second 0.
      long second = (time - nanoStart) / NANOS_PER_SECOND;
      // The comparison is "<=" because snapshot reads the clock before taking the lock. A
      // concurrent add may already have advanced currentSecond, and that late time is then counted
      // in the current second.
      if (second <= currentSecond) {
        if (hit) {
          throughputCounter++;
        }
        return;
      }

      // Update data for missed seconds
      for (long i = currentSecond; i < second; i++) {
        throughputRecent =
            throughputRecent == 0
                ? throughputCounter
                : smoothingFactor * throughputCounter + (1.0 - smoothingFactor) * throughputRecent;
        throughputCounter = 0;
      }
      currentSecond = second;
      // A hit that crosses the boundary is the first event of the new second.
      throughputCounter = hit ? 1 : 0;
    }
  }

  /**
   * Copies the state of this object; used for automatic rolling when doing periodic updating.
   *
   * <p>This call is done without a lock on the object, so the new object may not have attributes
   * within the constraints specified for this class. Upon the next call to add, these statistics
   * will be recalculated.
   */
  @Override
  public Benchmark copy() {
    // Only the configuration and nanoStart carry over, so counts and averages restart from zero.
    // Second boundaries stay aligned with this object, and all-time throughput in the copy is
    // measured from the same start.
    return new Benchmark(smoothingFactor, durationsOnly, nanoStart);
  }

  @Override
  public String toString() {
    return snapshot().toString();
  }

  public String toString(TimeUnit durationUnit) {
    return snapshot().toString(durationUnit);
  }

  @Override
  public Data snapshot() {
    // This folds in seconds that passed without any add. Without it, the recent throughput would
    // stay stale while idle.
    updateThroughput(System.nanoTime(), false);
    Data data = new Data();
    data.durationsOnly = durationsOnly;
    synchronized (this) {
      data.average = average;
      data.averageRecent = averageRecent;
      data.count = count;
      data.max = max;
      data.min = min;
      data.throughputRecent = throughputRecent;
    }
    // This is computed outside the lock from the copied count. Math.max avoids division by zero.
    // For example, 500 samples over 2e9 ns give 250 per second.
    data.throughput = data.count / (double) Math.max(1, System.nanoTime() - nanoStart) * NANOS_PER_SECOND;
    return data;
  }

  /**
   * Lombok generates accessors, equals and hashCode; the explicit toString below replaces the
   * generated one.
   */
  @lombok.Data
  public static class Data implements Serializable {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * If only durations are interesting. In this case, only the following is recorded:
     * count|recent average duration
     */
    private boolean durationsOnly;

    /** The number of samples. */
    private long count;

    /** The min duration in nanoseconds. */
    private long min;

    /** The max duration in nanoseconds. */
    private long max;

    /** The all-time average duration in nanoseconds. */
    private double average;

    /** The weighted, recent average duration in nanoseconds. */
    private double averageRecent;

    /** The all-time average throughput per second. */
    private double throughput;

    /** The recent weighted average throughput over completed seconds. */
    private double throughputRecent;

    @Override
    public String toString() {
      return toString(FormatUtils.unitDuration(averageRecent));
    }

    public String toString(TimeUnit durationUnit) {
      // A full line looks like "42|1.5ms|250ps": count, recent duration, recent throughput.
      if (durationsOnly) {
        return FormatUtils.formatDuration(averageRecent, 3, durationUnit);
      } else {
        return count
            + "|"
            + FormatUtils.formatDuration(averageRecent, 3, durationUnit)
            + "|"
            + FormatUtils.formatThroughput(throughputRecent);
      }
    }
  }
}

package edu.byu.hbll.scheduler;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import lombok.Getter;

/** Used to execute a task periodically. */
public class PeriodicSchedule extends BaseSchedule {

  @Getter protected final Duration period;
  @Getter protected final boolean fixedRate;

  /**
   * Constructor for PeriodicSchedule.
   *
   * @param builder Builder
   */
  private PeriodicSchedule(Builder builder) {
    super(builder);
    this.period = builder.period;
    this.fixedRate = builder.fixedRate;
  }

  /**
   * Creates a builder for this class.
   *
   * @param period the amount of time between successive executions of the task
   * @return a builder
   */
  public static Builder builder(Duration period) {
    return new Builder(period);
  }

  /**
   * Creates a PeriodicSchedule with the base class defaults for all variables except the period.
   *
   * @param period the amount of time between successive executions of the task
   * @return a periodic schedule
   */
  public static PeriodicSchedule of(Duration period) {
    return builder(period).build();
  }

  /**
   * Creates a PeriodicSchedule with the base class defaults for all variables.
   *
   * @param periodInMillis the amount of time between successive executions of the task in millis
   * @return a periodic schedule
   */
  public static PeriodicSchedule ofMillis(long periodInMillis) {
    return builder(Duration.ofMillis(periodInMillis)).build();
  }

  /**
   * Creates a PeriodicSchedule with the base class defaults for all variables.
   *
   * @param periodInSeconds the amount of time between successive executions of the task in seconds
   * @return a periodic schedule
   */
  public static PeriodicSchedule ofSeconds(long periodInSeconds) {
    return builder(Duration.ofSeconds(periodInSeconds)).build();
  }

  /**
   * Creates a PeriodicSchedule with the base class defaults for all variables.
   *
   * @param periodInMinutes the amount of time between successive executions of the task in minutes
   * @return a periodic schedule
   */
  public static PeriodicSchedule ofMinutes(long periodInMinutes) {
    return builder(Duration.ofMinutes(periodInMinutes)).build();
  }

  /**
   * Creates a PeriodicSchedule with the base class defaults for all variables.
   *
   * @param periodInHours the amount of time between successive executions of the task in hours
   * @return a periodic schedule
   */
  public static PeriodicSchedule ofHours(long periodInHours) {
    return builder(Duration.ofHours(periodInHours)).build();
  }

  @Override
  public Instant next(ScheduledTask task, Instant start, Instant from) {
    // The first execution happens at the start time
    if (task.getNumScheduled() == 0) {
      return start;
    }

    if (this.fixedRate) {
      // The base class keeps from at or after start, so this integer division rounds down. For
      // example, with a 10 s period, from 25 s after start gives 25000 / 10000 + 1 = 3, and the
      // next run is at 30 s. A from of exactly 30 s gives 40 s.
      long nextPeriod = (from.toEpochMilli() - start.toEpochMilli()) / this.period.toMillis() + 1;
      Instant next = start.plus(nextPeriod * this.period.toMillis(), ChronoUnit.MILLIS);
      return next;
    } else {
      // Without fixed rate, the gap is counted from from. That is now, or the preserved previous
      // time, so the timing drifts by however late the computation happens.
      return from.plus(period);
    }
  }

  /** Builder for PeriodicSchedule. */
  public static class Builder extends BaseSchedule.Builder<Builder> {

    private Duration period;
    private boolean fixedRate;

    /**
     * Constructor for Builder.
     *
     * @param period the amount of time between successive executions of the task
     */
    public Builder(Duration period) {
      this.period = period;
    }

    /**
     * Fixed rate builder method for PeriodicSchedule.
     *
     * <p>If true, then executions are aligned to whole periods counted from the start time.
     *
     * <p>If false, then the schedule will count forward the duration of the period from the time
     * the next execution is computed.
     *
     * @param fixedRate whether to use a fixed rate schedule or count from the previous execution
     * @return this builder
     */
    public Builder fixedRate(boolean fixedRate) {
      this.fixedRate = fixedRate;
      return this;
    }

    /** Returns a PeriodicSchedule created from this builder. */
    @Override
    public PeriodicSchedule build() {
      return new PeriodicSchedule(this);
    }

    @Override
    protected Builder getThis() {
      return this;
    }
  }
}

package edu.byu.hbll.scheduler;

import java.time.Duration;
import java.time.Instant;
import java.util.Random;

import lombok.Getter;

/**
 * Base class for schedules.
 */
public abstract class BaseSchedule implements Schedule {

  /**
   * A single generator is shared by every next() call on this schedule and is used only to draw
   * jitter.
   */
  private final Random random = new Random();

  protected final boolean asynchronous;
  @Getter protected final boolean preserve;
  @Getter protected final Duration delay;
  @Getter protected final Duration jitter;
  @Getter protected final Duration offset;

  /**
   * Constructor for BaseSchedule.
   *
   * @param builder Builder
   */
  protected BaseSchedule(Builder<?> builder) {
    this.asynchronous = builder.asynchronous;
    this.preserve = builder.preserve;
    this.delay = builder.delay;
    this.jitter = builder.jitter;
    this.offset = builder.offset;
  }

  @Override
  public Instant next(ScheduledTask task) {
    Instant start = task.getCreationTime().plus(delay);
    Instant from = Instant.now();
    // With preserve, counting continues from the task's last scheduled time, or from start on its
    // first scheduling, instead of from now. Time spent running the task therefore doesn't push
    // later executions back.
    from = preserve ? ((task.getNumScheduled() == 0) ? start : task.getNext()) : from;
    // Subclasses never receive a from earlier than creation time plus delay.
    from = from.isBefore(start) ? start : from;
    Instant next = next(task, start, from);
    // A null result means no further execution, so offset and jitter are applied only to real
    // times.
    if (next != null) {
      next = next.plus(offset);
      if (!jitter.isZero()) {
        // The remainder keeps the sign of nextLong(), so the shift lies strictly between minus and
        // plus jitter. For example, a 10 s jitter gives -9999 to 9999 ms.
        next = next.plus(Duration.ofMillis(this.random.nextLong() % this.jitter.toMillis()));
      }
    }
    return next;
  }

  /**
   * The next time a task should be executed.
   *
   * @param task the task in question
   * @param start the earliest time at which the first task may be executed
   * @param from the earliest time at which the next task may be executed
   * @return the next time a task should be executed or null if the task shouldn't occur again
   */
  protected abstract Instant next(ScheduledTask task, Instant start, Instant from);

  @Override
  public boolean isAsynchronous() {
    return asynchronous;
  }

  /** Builder for BaseSchedule. */
  public abstract static class Builder<T extends Builder<T>> {

    private boolean asynchronous;
    private boolean preserve;
    /**
     * With these zero defaults, delay, jitter and offset have no effect unless they are set.
     */
    private Duration delay = Duration.ZERO;
    private Duration jitter = Duration.ZERO;
    private Duration offset = Duration.ZERO;

    /**
     * Delay builder method for BaseSchedule.
     *
     * @param delay how long to delay until this schedule becomes active
     * @return this builder
     */
    public T delay(Duration delay) {
      this.delay = delay;
      return getThis();
    }

    /**
     * Asynchronous builder method for BaseSchedule.
     *
     * @param asynchronous whether the task should be run asynchronous.
     * @return this builder
     */
    public T asynchronous(boolean asynchronous) {
      this.asynchronous = asynchronous;
      return getThis();
    }

    /**
     * Jitter builder method for BaseSchedule.
     *
     * <p>The jitter should be less than the duration of the next schedule in order for the desired
     * behavior to be preserved.
     *
     * @param jitter how much jitter to add to the next execution
     * @return this builder
     */
    public T jitter(Duration jitter) {
      this.jitter = jitter;
      return getThis();
    }

    /**
     * Offset builder method for BaseSchedule.
     *
     * @param offset an offset for the next execution
     * @return this builder
     */
    public T offset(Duration offset) {
      this.offset = offset;
      return getThis();
    }

    /**
     * Preserve builder method for BaseSchedule.
     *
     * @param preserve whether to continue from the task's previously scheduled time rather than
     *     the current time
     * @return this builder
     */
    public T preserve(boolean preserve) {
      this.preserve = preserve;
      return getThis();
    }

    /** A method needed for inheritance. Allows the methods to return instances of child classes. */
    protected abstract T getThis();

    /** Returns a schedule built from this builder. */
    public abstract BaseSchedule build();
  }
}

package edu.byu.hbll.scheduler;

import java.time.Instant;

/** An interface for calculating execution schedules. */
public interface Schedule {

  /**
   * Returns the next time the specified task should occur.
   *
   * @param task the task in question
   * @return the next time the given task should occur
   */
  public Instant next(ScheduledTask task);

  /**
   * Whether this schedule should be run on a separate thread even if it won't block already
   * executing tasks.
   *
   * @return whether or not the schedule should be run on a separate thread.
   */
  public default boolean isAsynchronous() {
    // Schedules run synchronously unless they override this. BaseSchedule overrides it with its
    // builder setting.
    return false;
  }
}

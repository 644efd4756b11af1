package edu.byu.hbll.scheduler;

import java.time.Instant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** What a {@link Schedule} knows of a task when it computes the task's next execution. */
@Getter
@AllArgsConstructor
public class ScheduledTask {

  /** When the task was created. */
  private final Instant creationTime;

  /** How many times the task has been scheduled so far. */
  private final long numScheduled;

  /** The time the task was last scheduled for, or null if it never was. */
  private final Instant next;
}

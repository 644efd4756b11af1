package edu.byu.hbll.falkor.core;

/**
 * Possible statuses of a Task.
 */
public enum TaskStatus {
  /**
   * Enriching or executing or saving task failed.
   */
  ERROR,

  /**
   * Task was just created and has not run yet.
   */
  CREATED,

  /**
   * Task has received parent but is currently waiting on enrichment or
   * it is being enriched.
   */
  PENDING,

  /**
   * Task is currently running the intercept method.
   */
  INTERCEPT_PENDING,

  /**
   * Method was intercepted by enrichment.
   */
  INTERCEPTED,

  /**
   * Task is computing the cache key.
   */
  CACHE_KEY_PENDING,

  /**
   * Task has been submitted to an executor.
   */
  CALL_PENDING,

  /**
   * Task is currently running action.
   */
  RUNNING,

  /**
   * Task has finished computing results successfully.
   */
  DONE,

  /**
   * Results were saved to cache.
   */
  SAVED,

  /**
   * Task is prepared for iterating over its results.
   */
  PREPARED_FOR_ITERATING,

  /**
   * Task is currently running enrich.
   */
  ENRICH_PENDING,

  /**
   * Task's enrichment step has finished.
   */
  ENRICHED,

  /**
   * Task is fully completed.
   */
  FINISHED,

  /**
   * Meta status covering ERROR, INTERCEPTED and every status from DONE on.
   */
  TERMINATED;

  /**
   * Check if a task is in a given status or a super state of such within the
   * loop. For example task.is(TERMINATED) checks whether the task ended. Since
   * intercepted and error are stand alone states, gteq(DONE) alone does not
   * cover them.
   * 
   * @param o the status to check
   * @return true if it is exactly this state or is within a child state.
   */
  public boolean is(final TaskStatus o) {
    // Milestone statuses mean "reached at least"; transient ones such as RUNNING must match
    // exactly.
    switch (o) {
    case ERROR:
    case INTERCEPTED:
      return this == o;
    case CREATED:
    case DONE:
    case SAVED:
    case ENRICHED:
    case FINISHED:
      return gteq(o);
    case TERMINATED:
      // INTERCEPTED and ERROR come before DONE in declaration order, so they are listed
      // explicitly.
      return this == ERROR || this == INTERCEPTED || gteq(DONE);
    default:
      return this == o;
    }
  }

  /**
   * Check whether this status is at least the given status.
   * 
   * @param o the status to check
   * @return true if this status is at or after the given status
   */
  public boolean gteq(final TaskStatus o) {
    // Declaration order is the lifecycle order compared here, so reordering constants changes
    // every check. TERMINATED is last, yet no task ever holds it, so it delegates to is().
    switch (o) {
    case TERMINATED:
      return is(TERMINATED);
    default:
      return this.ordinal() >= o.ordinal();
    }
  }
}

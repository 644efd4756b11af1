package edu.byu.hbll.neon.core;

import edu.byu.hbll.neon.NeonConfigurable;

/** Can be scheduled with {@link Scheduler} to run on a schedule or recurring scheduled. */
@FunctionalInterface
public interface NeonRunnable extends NeonConfigurable {

  /**
   * Runs the task. When triggered by the scheduler, the task is run again immediately as long as
   * it returns true.
   *
   * @return true if more records probably need processing
   * @throws Exception The exception
   */
  public boolean run() throws Exception;
}

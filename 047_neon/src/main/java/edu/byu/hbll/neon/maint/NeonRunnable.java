package edu.byu.hbll.neon.maint;

import edu.byu.hbll.neon.NeonConfigurable;

/**
 * Annotated as functional so a lambda returning the more-work flag can be passed to the scheduler.
 */
@FunctionalInterface
public interface NeonRunnable extends NeonConfigurable {

  /**
   * Runs a single task. The task will be executed multiple times until all tasks have been
   * completed or the application is shutting down.
   *
   * @return true if this should be run again because there is more work to do. Returns false if
   *     there is no more work to do.
   * @throws Exception if the task fails
   */
  public boolean run() throws Exception;
}

package edu.byu.hbll.falkor;

import edu.byu.hbll.falkor.core.Task;

/**
 * Pluggable policy for finished tasks, applied to each task as it completes.
 */
public interface ResultHandler {
  
  /**
   * Determines what to do with a finished task.
   * @param task the task
   */
  public void handle(Task task);
}

package edu.byu.hbll.misc;

import java.util.List;

/**
 * The work a {@link BatchExecutorService} does for each batch of submitted items.
 *
 * @param <T> the item type
 * @param <R> the result type
 */
@FunctionalInterface
public interface BatchRunnable<T, R> {

  /**
   * Processes one batch.
   *
   * @param batch the items, in the order they were taken from the queue
   * @return one result per item in the same order, or null when there are no results
   */
  List<R> run(List<T> batch);
}

package edu.byu.lib.util.tcs;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A completion service whose tasks may each have a timeout and run on an executor of their own.
 * Completed (or timed out) tasks are taken in the order they finish.
 *
 * @param <T> the result type
 */
public class TimeoutCompletionService<T> {

  private static final ScheduledExecutorService TIMER =
      Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "timeout-completion-service");
        thread.setDaemon(true);
        return thread;
      });

  private final ExecutorService executor;
  private final BlockingQueue<TimeoutFuture<T>> completed = new LinkedBlockingQueue<>();
  private final AtomicInteger outstanding = new AtomicInteger();

  /** @param executor the default executor */
  public TimeoutCompletionService(ExecutorService executor) {
    this.executor = executor;
  }

  /** Runs a task on the default executor without a timeout. */
  public TimeoutFuture<T> submit(Callable<T> task) {
    return submit(task, 0, executor);
  }

  /**
   * Runs a task.
   *
   * @param task the task
   * @param timeoutMs after how many milliseconds it is interrupted; 0 or less for never
   * @param executor the executor, or null for the default one
   * @return its future
   */
  public TimeoutFuture<T> submit(Callable<T> task, long timeoutMs, Executor executor) {
    TimeoutFuture<T> future = new TimeoutFuture<>(task, timeoutMs, this);
    outstanding.incrementAndGet();
    try {
      (executor == null ? this.executor : executor).execute(future);
    } catch (RuntimeException e) {
      outstanding.decrementAndGet();
      throw e;
    }
    if (timeoutMs > 0) {
      TIMER.schedule(() -> {
        if (!future.isDone()) {
          future.timeOut();
        }
      }, timeoutMs, TimeUnit.MILLISECONDS);
    }
    return future;
  }

  /**
   * Takes the next finished task, waiting while tasks are still running.
   *
   * @return the future of the next finished task, or null when no task is outstanding
   * @throws InterruptedException if interrupted while waiting
   */
  public TimeoutFuture<T> pollTake() throws InterruptedException {
    if (outstanding.get() == 0 && completed.isEmpty()) {
      return null;
    }
    TimeoutFuture<T> future = completed.take();
    outstanding.decrementAndGet();
    return future;
  }

  void completed(TimeoutFuture<T> future) {
    completed.add(future);
  }
}

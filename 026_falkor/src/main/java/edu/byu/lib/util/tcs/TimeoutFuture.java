package edu.byu.lib.util.tcs;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeoutException;

/**
 * The future of a task submitted to a {@link TimeoutCompletionService}. When the task runs longer
 * than its timeout it is interrupted, and {@link #get()} throws an {@link ExecutionException}
 * caused by a {@link TimeoutException}.
 *
 * @param <T> the result type
 */
public class TimeoutFuture<T> extends FutureTask<T> {

  private final Callable<T> task;
  private final long timeout;
  private final TimeoutCompletionService<T> service;
  private volatile boolean timedOut;

  TimeoutFuture(Callable<T> task, long timeout, TimeoutCompletionService<T> service) {
    super(task);
    this.task = task;
    this.timeout = timeout;
    this.service = service;
  }

  /** @return the submitted task */
  public Callable<T> getTask() {
    return task;
  }

  /** @return the timeout in milliseconds, 0 or less for none */
  public long getTimeout() {
    return timeout;
  }

  void timeOut() {
    timedOut = true;
    cancel(true);
  }

  @Override
  public T get() throws InterruptedException, ExecutionException {
    if (timedOut) {
      throw new ExecutionException(new TimeoutException("timed out after " + timeout + " ms"));
    }
    return super.get();
  }

  @Override
  protected void done() {
    service.completed(this);
  }
}

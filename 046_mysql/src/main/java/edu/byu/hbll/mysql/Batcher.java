/*
 * Queues rows of SQL parameters and runs them in batches against a DataSource through the
 * inherited executor. Builder wraps the DataSource and a BatcherFunction in a BatcherRunnable,
 * which flattens each batch into one parameter array and runs the query that the function builds
 * for it, while submit hands one row per call to that executor.
 */
package edu.byu.hbll.mysql;

import edu.byu.hbll.misc.BatchExecutorService;

import java.time.Duration;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import javax.sql.DataSource;

/**
 * An asynchronous interface for building a (collection of) batch(es) of data and executing those
 * batches through a prepared statement.
 *
 * @see BatchExecutorService
 */
public final class Batcher extends BatchExecutorService<Object[], Object> {

  protected Batcher(Builder builder) {
    super(builder);
  }

  @Override
  public Future<Object> submit(Object... args) throws InterruptedException {
    // The varargs become one Object[] row, so each call adds one row of column values, in column
    // order, to the current batch.
    return super.submit(args);
  }

  /** A builder for a {@code Batcher}. @see BatchExecutorService.Builder */
  public static class Builder extends BatchExecutorService.Builder {
    public Builder(DataSource ds, BatcherFunction batcherFunction) {
      super(new BatcherRunnable(ds, batcherFunction));
    }

    @Override
    public Builder queueCapacity(int queueCapacity) {
      // Each override only narrows the return type, so chained setters stay on this Builder and
      // end in build().
      return (Builder) super.queueCapacity(queueCapacity);
    }

    @Override
    public Builder batchCapacity(int batchCapacity) {
      return (Builder) super.batchCapacity(batchCapacity);
    }

    @Override
    public Builder batchDelay(Duration batchDelay) {
      return (Builder) super.batchDelay(batchDelay);
    }

    @Override
    public Builder threadCount(int threadCount) {
      return (Builder) super.threadCount(threadCount);
    }

    @Override
    public Builder suspend(Duration suspend) {
      return (Builder) super.suspend(suspend);
    }

    @Override
    public Builder threadFactory(ThreadFactory threadFactory) {
      return (Builder) super.threadFactory(threadFactory);
    }

    @Override
    public Batcher build() {
      return new Batcher(this);
    }
  }
}

package edu.byu.hbll.misc;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Collects submitted items into batches and hands each batch to a {@link BatchRunnable} on one of
 * its worker threads. A batch is taken as soon as an item is queued and holds up to the batch
 * capacity of items, waiting up to the batch delay for more. Each submitted item gets a future that
 * completes with its result. Items put straight into {@link #getQueue()} are processed the same
 * way, without a future.
 *
 * @param <T> the item type
 * @param <R> the result type
 */
public class BatchExecutorService<T, R> {

  private final BatchRunnable<T, R> runnable;
  private final BlockingQueue<T> queue;
  private final int batchCapacity;
  private final Duration batchDelay;
  private final Duration suspend;
  private final List<Thread> threads = new ArrayList<>();
  private final Map<T, Deque<CompletableFuture<R>>> futures = new IdentityHashMap<>();
  private volatile boolean shutdown;
  private final ReadWriteLock shutdownLock = new ReentrantReadWriteLock();

  /**
   * Creates and starts the service from a builder.
   *
   * @param builder the builder
   */
  protected BatchExecutorService(Builder<T, R> builder) {
    this.runnable = builder.runnable;
    this.queue = new LinkedBlockingQueue<>(builder.queueCapacity);
    this.batchCapacity = builder.batchCapacity;
    this.batchDelay = builder.batchDelay;
    this.suspend = builder.suspend;
    for (int i = 0; i < builder.threadCount; i++) {
      Thread thread = builder.threadFactory.newThread(this::work);
      threads.add(thread);
      thread.start();
    }
  }

  /**
   * Queues an item, waiting while the queue is full.
   *
   * @param item the item
   * @return the future of its result
   * @throws InterruptedException if interrupted while waiting
   */
  public Future<R> submit(T item) throws InterruptedException {
    shutdownLock.readLock().lock();
    try {
      if (shutdown) {
        throw new RejectedExecutionException("shut down");
      }
      CompletableFuture<R> future = new CompletableFuture<>();
      synchronized (futures) {
        futures.computeIfAbsent(item, k -> new ArrayDeque<>()).add(future);
      }
      try {
        queue.put(item);
      } catch (InterruptedException e) {
        synchronized (futures) {
          futures.get(item).remove(future);
        }
        throw e;
      }
      return future;
    } finally {
      shutdownLock.readLock().unlock();
    }
  }

  /**
   * Queues each item in order.
   *
   * @param items the items
   * @return the futures of their results, in the same order
   * @throws InterruptedException if interrupted while waiting
   */
  public List<Future<R>> submitAll(Collection<? extends T> items) throws InterruptedException {
    List<Future<R>> results = new ArrayList<>();
    for (T item : items) {
      results.add(submit(item));
    }
    return results;
  }

  /** @return the queue of items waiting for a batch */
  public BlockingQueue<T> getQueue() {
    return queue;
  }

  /** Accepts no more items, processes those already queued and waits for the workers to end. */
  public void shutdownAndWait() {
    shutdownLock.writeLock().lock();
    try {
      shutdown = true;
    } finally {
      shutdownLock.writeLock().unlock();
    }
    for (Thread thread : threads) {
      try {
        thread.join();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }

  private void work() {
    while (!shutdown || !queue.isEmpty()) {
      List<T> batch = new ArrayList<>();
      try {
        T first = queue.poll(100, TimeUnit.MILLISECONDS);
        if (first == null) {
          continue;
        }
        batch.add(first);
        long deadline = System.nanoTime() + batchDelay.toNanos();
        while (batch.size() < batchCapacity) {
          long wait = deadline - System.nanoTime();
          T next = wait > 0 ? queue.poll(wait, TimeUnit.NANOSECONDS) : queue.poll();
          if (next == null) {
            break;
          }
          batch.add(next);
        }
      } catch (InterruptedException e) {
        return;
      }
      runBatch(batch);
    }
  }

  private void runBatch(List<T> batch) {
    List<CompletableFuture<R>> batchFutures = new ArrayList<>();
    synchronized (futures) {
      for (T item : batch) {
        Deque<CompletableFuture<R>> waiting = futures.get(item);
        batchFutures.add(waiting == null ? null : waiting.poll());
        if (waiting != null && waiting.isEmpty()) {
          futures.remove(item);
        }
      }
    }
    try {
      List<R> results = runnable.run(batch);
      for (int i = 0; i < batch.size(); i++) {
        if (batchFutures.get(i) != null) {
          batchFutures.get(i).complete(results == null || i >= results.size() ? null : results.get(i));
        }
      }
    } catch (RuntimeException | Error e) {
      batchFutures.stream().filter(f -> f != null).forEach(f -> f.completeExceptionally(e));
      try {
        Thread.sleep(suspend.toMillis());
      } catch (InterruptedException ie) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * Builds a {@link BatchExecutorService}.
   *
   * @param <T> the item type
   * @param <R> the result type
   */
  public static class Builder<T, R> {
    private final BatchRunnable<T, R> runnable;
    private int queueCapacity = 1000;
    private int batchCapacity = 100;
    private Duration batchDelay = Duration.ZERO;
    private int threadCount = 1;
    private Duration suspend = Duration.ZERO;
    private ThreadFactory threadFactory = Executors.defaultThreadFactory();

    /**
     * Creates a builder.
     *
     * @param runnable the work done for each batch
     */
    public Builder(BatchRunnable<T, R> runnable) {
      this.runnable = runnable;
    }

    /** How many items may wait in the queue before submit blocks. */
    public Builder<T, R> queueCapacity(int queueCapacity) {
      this.queueCapacity = queueCapacity;
      return this;
    }

    /** The most items in one batch. */
    public Builder<T, R> batchCapacity(int batchCapacity) {
      this.batchCapacity = batchCapacity;
      return this;
    }

    /** How long a batch waits for more items after its first one. */
    public Builder<T, R> batchDelay(Duration batchDelay) {
      this.batchDelay = batchDelay;
      return this;
    }

    /** How many batches run at once. */
    public Builder<T, R> threadCount(int threadCount) {
      this.threadCount = threadCount;
      return this;
    }

    /** How long a worker pauses after a batch that failed. */
    public Builder<T, R> suspend(Duration suspend) {
      this.suspend = suspend;
      return this;
    }

    /** Makes the worker threads. */
    public Builder<T, R> threadFactory(ThreadFactory threadFactory) {
      this.threadFactory = threadFactory;
      return this;
    }

    /** @return a new, started service */
    public BatchExecutorService<T, R> build() {
      return new BatchExecutorService<>(this);
    }
  }
}

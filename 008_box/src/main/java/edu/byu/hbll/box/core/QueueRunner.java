/*
 * Moves document ids from callers into a per-source database queue and from there into the
 * document processor. submit puts entries on an in-memory queue, and the batch service hands them
 * in groups of up to 100 to AddToDbQueue. AddToDbQueue writes each entry to the database and then
 * signals a loader thread started by the constructor. That thread pulls ids from the database
 * queue, up to 100 per pass, and processes them, but only while the semaphore is on.
 */
package edu.byu.hbll.box.core;

import edu.byu.hbll.box.BoxConfigurable;
import edu.byu.hbll.box.Source;
import edu.byu.hbll.misc.BatchExecutorService;
import edu.byu.hbll.misc.BatchRunnable;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueRunner implements BoxConfigurable {
  static final Logger logger = LoggerFactory.getLogger(QueueRunner.class);

  private static final int QUEUE_TRANSFER_LIMIT = 100;
  private static final int MEMORY_QUEUE_LIMIT = 10_000;
  private static final int DB_CHECK_TIMEOUT = 1;
  private Registry registry;
  private Source source;
  private OnOffSemaphore onOffSemaphore;
  private BatchExecutorService<QueueEntry, Object> queueService;
  // wakes the loader thread when new entries have been added to the database queue
  private BlockingQueue<Object> signal = new ArrayBlockingQueue<>(1);
  private volatile boolean shutdown;

  public QueueRunner(Registry registry, Source source, OnOffSemaphore onOffSemaphore) {
    this.source = source;
    this.registry = registry;
    this.onOffSemaphore = onOffSemaphore;
    this.queueService = new BatchExecutorService.Builder<>(new AddToDbQueue())
        .threadFactory(registry.getThreadFactory())
        .batchCapacity(QUEUE_TRANSFER_LIMIT)
        .queueCapacity(MEMORY_QUEUE_LIMIT)
        .build();
    registry.getThreadFactory().newThread(() -> loadFromDb()).start();
  }

  private void loadFromDb() {
    // When direct mode is disabled, the loader thread ends at once and never reads the database
    // queue.
    if (!source.isDirectEnabled()) {
      return;
    }

    // Polls every 100 ms until the registry is configured; an interrupt ends the thread.
    while (!registry.isConfigured() && !shutdown) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        return;
      }
    }

    boolean more = false;
    while (!shutdown) {
      try {

        // After a non-empty pass the wait is skipped, so a backlog drains pass after pass;
        // otherwise the timeout rechecks the database about once a second even with no signal.
        if (!more) {
          signal.poll(DB_CHECK_TIMEOUT, TimeUnit.SECONDS);

        }

        if (!onOffSemaphore.isOn()) {
          // Resetting the flag makes the next pass wait on the signal instead of spinning while
          // off.
          more = false;
          continue;
        }

        List<String> ids =
            registry.getDb().nextFromQueue(source.getName(), QUEUE_TRANSFER_LIMIT);

        registry.getDocumentProcessor(source.getName()).process(ids);

        more = !ids.isEmpty();
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  public void submit(String id, boolean resetAttempt) {
    // Without a direct processor, the id is silently dropped.
    if (source.getDirectProcessor() != null) {
      try {
        queueService.getQueue().put(new QueueEntry(id, resetAttempt));
      } catch (InterruptedException e) {
        // Restores the interrupt flag; the entry is lost.
        Thread.currentThread().interrupt();
      }
    }
  }

  @Override
  public void preDestroy() {
    logger.debug("Shutting down " + source.getName() + " " + getClass().getSimpleName());
    // The loader notices this only at its next loop check, possibly after a one-second wait; that
    // thread is not joined.
    shutdown = true;
    queueService.shutdownAndWait();
    logger.debug("Done shutting down " + source.getName() + " " + getClass().getSimpleName());
  }

  private class AddToDbQueue implements BatchRunnable<QueueEntry, Object> {

    @Override
    public List<Object> run(List<QueueEntry> entries) {
      for (QueueEntry entry : entries) {
        registry.getDb().addToQueue(source.getName(), entry.id, entry.resetAttempt);
      }
      // With capacity 1, a second signal is dropped while one is pending, so several batches cause
      // a single wake-up.
      signal.offer("");
      return null;
    }
  }

  private class QueueEntry {
    private String id;
    private boolean resetAttempt;

    QueueEntry(String id, boolean resetAttempt) {
      this.id = id;
      this.resetAttempt = resetAttempt;
    }
  }
}

package edu.byu.hbll.neon.core;

import edu.byu.hbll.misc.BatchExecutorService;
import edu.byu.hbll.misc.BatchRunnable;
import edu.byu.hbll.neon.NeonConfigurable;
import edu.byu.hbll.neon.Source;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages loading records from the database directly into processing threads and adding records to
 * the database from outside of the database.
 */
public class QueueRunner implements NeonConfigurable {

  /** The logger. */
  static final Logger logger = LoggerFactory.getLogger(QueueRunner.class);

  /** The max number to read from the database at once. */
  private static final int QUEUE_TRANSFER_LIMIT = 100;

  /** The max size of the in memory queue. */
  private static final int MEMORY_QUEUE_LIMIT = 10000;

  /** The number of seconds to block before checking the database despite no signals. */
  private static final int DB_CHECK_TIMEOUT = 1;

  /** The registry. */
  private NeonRegistry registry;

  /** Source this is running for. */
  private Source source;

  /** Manages quota values. */
  private QuotaSemaphore quotaSemaphore;

  /** Manages on/off values. */
  private OnOffSemaphore onOffSemaphore;

  /** Processes ids from the queue. */
  private BatchExecutorService<String, Object> processService;

  /** Queues up records into the database queue. */
  private BatchExecutorService<QueueEntry, Object> queueService;

  /** Used to signal the queue has more. */
  private BlockingQueue<Object> signal = new ArrayBlockingQueue<>(1);

  /** Set when to shutdown. */
  private volatile boolean shutdown;

  /**
   * Creates a new instance.
   *
   * @param registry the registry
   * @param source the source this is running for
   * @param quotaSemaphore the quota semaphore
   * @param onOffSemaphore the on/off semaphore
   */
  public QueueRunner(NeonRegistry registry, Source source, QuotaSemaphore quotaSemaphore,
      OnOffSemaphore onOffSemaphore) {
    // Both executors must exist before the loading thread starts, because the thread submits to
    // processService.
    this.source = source;
    this.registry = registry;
    this.quotaSemaphore = quotaSemaphore;
    this.onOffSemaphore = onOffSemaphore;

    // process executor
    processService = new BatchExecutorService.Builder<>(new Process())
        .threadFactory(registry.getThreadFactory()).threadCount(source.getThreadCount())
        .batchCapacity(source.getBatchCapacity())
        .queueCapacity(source.getThreadCount() * source.getBatchCapacity()).build();

    // queue executor
    queueService = new BatchExecutorService.Builder<>(new AddToDbQueue())
        .threadFactory(registry.getThreadFactory()).batchCapacity(QUEUE_TRANSFER_LIMIT)
        .queueCapacity(MEMORY_QUEUE_LIMIT).build();

    // load database records into the processQueue
    registry.getThreadFactory().newThread(() -> loadFromDb()).start();
  }

  /**
   * Loops continuously checking the database for records to process. The following occur to trigger
   * the next batch of records to be processed:
   *
   * <ul>
   * <li>Records added to the database queue signal through the signal queue.
   * <li>A sufficient search delay has passed.
   * </ul>
   */
  private void loadFromDb() {
    // if queue is disabled there is no need to run this thread
    if (!source.isDirectEnabled()) {
      // With direct loading disabled, no ids are read from the database here. submit still writes
      // entries to the database queue.
      return;
    }

    // While the previous read returned ids, the next read happens immediately with no wait.
    boolean more = false;
    while (!shutdown) {
      try {
        // While the source is off, this waits at most one second per pass, so shutdown is still
        // noticed.
        if (!onOffSemaphore.awaitOn(DB_CHECK_TIMEOUT, TimeUnit.SECONDS)) {
          continue;
        }

        // wait for signal or timeout
        if (!more) {
          // The signal queue holds one element, so many added batches collapse into a single
          // pending signal. A signal or the one second timeout both lead to a read.
          signal.poll(DB_CHECK_TIMEOUT, TimeUnit.SECONDS);
        }

        // read ids from db
        List<String> ids =
            registry.getDb().nextFromQueue(source.getName(), QUEUE_TRANSFER_LIMIT);

        // submits records to be processed
        more = !ids.isEmpty();
        if (more) {
          processService.submitAll(ids);
        }

      } catch (InterruptedException e) {
        // An interrupt ends the loop for good.
        break;
      } catch (RuntimeException e) {
        logger.error(e.toString(), e);
        more = false;
      }
    }
  }

  /**
   * Schedules a record to be added to the database.
   *
   * @param id the id of the record to add
   * @param resetAttempt true if the record is to have its attempt reset
   */
  public void submit(String id, boolean resetAttempt) {
    if (!queueService.getQueue().offer(new QueueEntry(id, resetAttempt))) {
      registry.getDb().addToQueue(source.getName(), id, resetAttempt);
      signal.offer("");
    }
  }

  @Override
  public void preDestroy() {
    logger.debug("Shutting down " + source.getName() + " " + getClass().getSimpleName());
    // Setting this first stops the loading loop and makes batches taken after this point return
    // without processing.
    shutdown = true;
    processService.shutdownAndWait();
    queueService.shutdownAndWait();
    logger.debug("Done shutting down " + source.getName() + " " + getClass().getSimpleName());
  }

  /** Processes a record. */
  private class Process implements BatchRunnable<String, Object> {

    @Override
    public List<Object> run(List<String> ids) {

      // A batch taken after shutdown is dropped without being processed.
      if (shutdown) {
        return null;
      }

      // The batch waits in one second steps until it gets a quota permit, or until shutdown. Only
      // one permit is taken per batch, whatever its size. Any exception below is logged and the
      // batch is not retried here.
      try {

        // quota check
        while (!quotaSemaphore.tryAquire(1, TimeUnit.SECONDS) && !shutdown);

        // process record
        logger.debug("Processing " + source.getName() + ids);
        DocumentsRequest request = new DocumentsRequest(source.getName()).ids(ids).process();
        registry.getDocumentHandler().getDocuments(request);
        logger.debug("Done processing " + source.getName() + ids);

        // throttle pause
        if (!Duration.ZERO.equals(source.getThrottlePause())) {
          Duration throttlePause = source.getThrottlePause();
          // The pause applies to each batch on each thread. With 4 threads and a 2 second pause,
          // each thread waits 2 seconds after each of its batches.
          Thread.sleep(throttlePause.toMillis());
        }

      } catch (Exception e) {

        // log errors
        logger.error(e.toString(), e);

      }

      // The executor's results are not used.
      return null;
    }

  }

  /** Adds records to the database. */
  private class AddToDbQueue implements BatchRunnable<QueueEntry, Object> {

    @Override
    public List<Object> run(List<QueueEntry> entries) {
      for (QueueEntry entry : entries) {
        registry.getDb().addToQueue(source.getName(), entry.id, entry.resetAttempt);
      }
      // If a signal is already pending, offer fails. That is fine, because one pending signal is
      // enough to trigger a read.
      signal.offer("");
      return null;
    }

  }

  /** The queue entry. */
  private class QueueEntry {

    /** The record id. */
    private String id;

    /** True if attempts are to be reset. */
    private boolean resetAttempt;

    /**
     * Creates a new instance.
     *
     * @param id the record id
     * @param resetAttempt true if attempts are to be reset
     */
    QueueEntry(String id, boolean resetAttempt) {
      this.id = id;
      this.resetAttempt = resetAttempt;
    }
  }

}

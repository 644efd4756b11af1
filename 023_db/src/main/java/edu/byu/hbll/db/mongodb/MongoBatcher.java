package edu.byu.hbll.db.mongodb;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.BulkWriteOptions;
import com.mongodb.client.model.InsertOneModel;
import com.mongodb.client.model.UpdateOneModel;
import com.mongodb.client.model.UpdateOptions;
import com.mongodb.client.model.WriteModel;

import java.time.Duration;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A runnable that improves performance by batching Mongo writes.
 *
 */
public class MongoBatcher implements Runnable {

  static final Logger logger = LoggerFactory.getLogger(MongoBatcher.class);

  public static final int DEFAULT_QUEUE_SIZE = 1_000;

  public static final int DEFAULT_MAX_BATCH_SIZE = 100;

  public static final Duration DEFAULT_MAX_BATCH_DELAY = Duration.ZERO;

  /**
   * With upsert, a document whose "_id" matches nothing is inserted instead of being skipped.
   */
  private static final UpdateOptions DEFAULT_UPDATE_OPTIONS = new UpdateOptions().upsert(true);

  /**
   * With unordered writes, one failed operation does not stop the remaining operations in the same
   * batch.
   */
  private static final BulkWriteOptions DEFAULT_BULK_WRITE_OPTIONS =
      new BulkWriteOptions().ordered(false);

  /** Filter of every batcher's terminator, so one batcher knows another's on a shared queue. */
  private static final Document KILLER_FILTER = new Document();

  /**
   * Terminator placed on the queue as a work order to stop this batcher's run loop. It is
   * recognized by identity and never written to Mongo.
   */
  private final WriteModel<Document> taskRunKiller =
      new UpdateOneModel<Document>(KILLER_FILTER, new Document());

  protected final MongoCollection<Document> collection;

  /** Holds the queue of write request waiting to go into the db */
  protected final BlockingQueue<WriteModel<Document>> queue;

  /** The maximum number of write requests to combine into a single bulkWrite against Mongo. */
  protected final int maxBatchSize;

  /**
   * The maximum amount of time to wait to accumulate the maxBatchSize of write requests. Zero means
   * don't wait at all and just send what is in the queue.
   */
  protected final Duration maxBatchDelay;

  /** Options to use when a document with an "_id" is written as an update. */
  protected final UpdateOptions defaultUpdateOptions;

  /**
   * Option to indicate if the bulk update is "ordered" or "unordered". Unordered is the default.
   */
  protected final BulkWriteOptions bulkWriteOptions;

  /**
   * Counted down after run exits its loop and finishes processing the sent operations after a
   * shutdown request. Shutdown waits for this latch to allow it to nicely finish and not kill the
   * run thread half way through the processing of the bulk writes.
   */
  private final CountDownLatch shutdownLatch = new CountDownLatch(1);

  protected MongoBatcher(Builder builder) {
    collection = builder.collection;
    // queueSize is used only when no queue was supplied. A supplied queue may be shared with other
    // batchers or producers, and the terminator is placed on it.
    queue = builder.queue == null ? new ArrayBlockingQueue<>(builder.queueSize) : builder.queue;
    maxBatchSize = builder.maxBatchSize;
    maxBatchDelay = builder.maxBatchDelay;
    defaultUpdateOptions = builder.defaultUpdateOptions;
    bulkWriteOptions = builder.bulkWriteOptions;
  }

  /**
   * Process Mongo write requests that are waiting on the queue and send them to Mongo in bulk
   * write-commands.
   *
   * <p>take() waits for one task to come onto the queue, then we keep polling the queue until
   * either maxBatchSize tasks have been collected or maxBatchDelay has elapsed, whichever comes
   * first.
   *
   * <p>If we don't do this processing, then we send Mongo bulk updates with one document per
   * write-command which does not give any performance advantage besides hiding Mongo client access
   * from our normal "worker" threads.
   */
  @Override
  public void run() {

    try {
      boolean run = true;
      while (run) {
        try {
          List<WriteModel<Document>> batch = new LinkedList<>();
          // This blocks with no time limit, so the delay timer only starts once the first request
          // of a batch arrives.
          batch.add(queue.take());

          // The amount of time we will wait for a batch size
          long finish = System.currentTimeMillis() + maxBatchDelay.toMillis();

          // Wait for more requests until maxBatchSize is reached or maxBatchDelay has passed since
          // the first request arrived. With a 50 ms delay and a size of 100, a batch goes out
          // after 100 requests or 50 ms, whichever comes first. With a zero delay the timeout is
          // zero or negative, so poll never waits and only requests already on the queue are
          // taken.
          while (batch.size() < maxBatchSize) {
            WriteModel<Document> item;
            try {
              item = queue.poll(finish - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
              // Ask this loop to stop, and still send the requests already collected
              queue.offer(taskRunKiller);
              break;
            }
            if (item == null) break;
            batch.add(item);
          }

          // Remove the killer from the list and set the quit flag on
          List<WriteModel<Document>> writelist = new LinkedList<>();
          for (WriteModel<Document> wm : batch) {
            // The terminator is matched by identity, so an equal-looking update model placed on
            // the queue is still written. Any requests batched after the terminator are left out
            // of writelist and are not sent.
            if (wm == taskRunKiller) {
              run = false;
              break;
            } else if (wm instanceof UpdateOneModel
                && ((UpdateOneModel<Document>) wm).getFilter() == KILLER_FILTER) {
              // Another batcher's terminator goes back on the shared queue for its owner.
              queue.put(wm);
            } else {
              writelist.add(wm);
            }
          }

          // Send the batch of document writes to Mongo
          if (writelist.isEmpty()) continue;
          sendBatch(writelist);

        } catch (InterruptedException e) {
          // Ask this loop to stop once the queued requests are processed
          queue.offer(taskRunKiller);

        } catch (Exception e) {
          // Any other failure, such as a rejected bulkWrite, is logged, and that batch is dropped.
          // The loop keeps running.
          logger.error(e.toString(), e);
        }
      }
    } finally {
      // This is counted down in finally, so shutdown is released even when the loop ends because
      // of an Error.
      shutdownLatch.countDown();
    }
  }

  /**
   * Process of a batch of write request by sending it to Mongo. This indirection provides a hook
   * for users of this class to override it with their own local code to do something else with the
   * batch.
   *
   * @param writelist the list of write requests to send to Mongo.
   */
  protected void sendBatch(List<WriteModel<Document>> writelist) {
    // writelist is never empty here because run skips empty batches. Exceptions thrown from here
    // are logged by run, and the batch is dropped.
    collection.bulkWrite(writelist, bulkWriteOptions);
  }

  /**
   * Force the queue writing thread to exit after it has processed the requests already on the
   * queue. This method waits until the writing thread has exited its loop.
   */
  public void shutdown() {

    try {
      // This blocks while the queue is full. The terminator is queued behind pending requests, so
      // they are written before the run thread exits. If run was never started, the await below
      // never returns.
      queue.put(taskRunKiller);
      shutdownLatch.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Get the approximate length of the queue that this batcher is using.
   *
   * @return The number of requests currently in our writer queue.
   */
  public int getQueueLength() {
    // The count can include the shutdown terminator and changes while the run thread drains the
    // queue.
    return queue.size();
  }

  /**
   * In-case the code that uses this wants to access the queue directly as we aren't providing
   * wrappers for all of the possible methods that they may want.
   *
   * @return the internal queue that handles write requests from worker threads.
   */
  public BlockingQueue<WriteModel<Document>> getQueue() {
    // Items placed directly on this queue bypass getWriteModel, so they must already be complete
    // write models.
    return queue;
  }

  /**
   * Wait for room to put this {@link WriteModel} onto the queue, and then place it there. This is a
   * wrapper for the BlockingQueue.put
   *
   * @param doc the write request to save the doc
   * @throws InterruptedException If the put is interrupted.
   */
  public void put(Document doc) throws InterruptedException {
    put(getWriteModel(doc));
  }

  /**
   * Wait for room to put this {@link WriteModel} onto the queue, and then place it there. This is a
   * wrapper for the BlockingQueue.put
   *
   * @param writeModel the write request to put onto the queue.
   * @throws InterruptedException If the put is interrupted.
   */
  public void put(WriteModel<Document> writeModel) throws InterruptedException {
    queue.put(writeModel);
  }

  /**
   * Place this {@link WriteModel} onto the queue if there is room and return immediately. This is a
   * wrapper for the BlockingQueue.add
   *
   * @param doc the write request to save the doc.
   * @return true if the document was added to the queue.
   * @throws IllegalStateException if there isn't room on the queue.
   */
  public boolean add(Document doc) {
    return add(getWriteModel(doc));
  }

  /**
   * Place this {@link WriteModel} onto the queue if there is room and return immediately. This is a
   * wrapper for the BlockingQueue.add
   *
   * @param writeModel the write request to put onto the queue.
   * @return true if the document was added to the queue.
   * @throws IllegalStateException if there isn't room on the queue.
   */
  public boolean add(WriteModel<Document> writeModel) {
    // Unlike offer, this throws IllegalStateException when the queue is full instead of returning
    // false.
    return queue.add(writeModel);
  }

  /**
   * Place this {@link WriteModel} onto the queue if there is room and return immediately. This is a
   * wrapper for the BlockingQueue.offer
   *
   * @param doc the write request to save the doc.
   * @return true if the document was added to the queue, false if there wasn't room.
   */
  public boolean offer(Document doc) {
    return offer(getWriteModel(doc));
  }

  /**
   * Place this {@link WriteModel} onto the queue if there is room and return immediately. This is a
   * wrapper for the BlockingQueue.offer
   *
   * @param writeModel the write request to put onto the queue.
   * @return true if the document was added to the queue, false if there wasn't room.
   */
  public boolean offer(WriteModel<Document> writeModel) {
    return queue.offer(writeModel);
  }

  /**
   * Place this {@link WriteModel} onto the queue if there is room or we have to wait for the
   * timeout period to expire. This is a wrapper for the BlockingQueue.offer
   *
   * @param doc the write request to save the doc.
   * @param timeout The amount of time to allow for the queue to drain of data so it can accept the
   *        write request.
   * @return true if the document was added to the queue, false if there wasn't room.
   * @throws InterruptedException if the offer is interrupted while waiting.
   */
  public boolean offer(Document doc, Duration timeout) throws InterruptedException {
    return offer(getWriteModel(doc), timeout);
  }

  /**
   * Place this {@link WriteModel} onto the queue if there is room or we have to wait for the
   * timeout period to expire. This is a wrapper for the BlockingQueue.offer
   *
   * @param writeModel the write request to put onto the queue.
   * @param timeout The amount of time to allow for the queue to drain of data so it can accept the
   *        write request.
   * @return true if the document was added to the queue, false if there wasn't room.
   * @throws InterruptedException if the offer is interrupted while waiting.
   */
  public boolean offer(WriteModel<Document> writeModel, Duration timeout)
      throws InterruptedException {
    // The whole Duration is converted to nanoseconds. Durations too long to fit in a long make
    // toNanos throw ArithmeticException.
    return queue.offer(writeModel, timeout.toNanos(), TimeUnit.NANOSECONDS);
  }

  /**
   * Get a write request to put a document to Mongo. If the document doesn't have an "_id" field it
   * is inserted. If the document has an "_id" field, then its fields are set on the document with
   * that "_id" using the default update options.
   *
   * @param doc The document to construct a write request for.
   * @return A write request to mongo that will insert or update the document.
   */
  private WriteModel<Document> getWriteModel(Document doc) {

    // A document with "_id" becomes a $set, so stored fields missing from doc are kept. For
    // example, stored {_id:1, a:1, b:2} updated with {_id:1, b:3} becomes {_id:1, a:1, b:3}.
    if (doc.containsKey("_id")) {
      Document filter = new Document("_id", doc.get("_id"));
      Document update = new Document("$set", doc);
      return new UpdateOneModel<Document>(filter, update, defaultUpdateOptions);
    } else {
      // A document without "_id" is always inserted, so putting the same document twice stores two
      // copies.
      return new InsertOneModel<Document>(doc);
    }
  }

  /** Builds a {@link MongoBatcher}. */
  public static class Builder {
    protected MongoCollection<Document> collection;

    protected int maxBatchSize = DEFAULT_MAX_BATCH_SIZE;
    protected int queueSize = DEFAULT_QUEUE_SIZE;
    protected Duration maxBatchDelay = DEFAULT_MAX_BATCH_DELAY;
    protected UpdateOptions defaultUpdateOptions = DEFAULT_UPDATE_OPTIONS;
    protected BulkWriteOptions bulkWriteOptions = DEFAULT_BULK_WRITE_OPTIONS;
    protected BlockingQueue<WriteModel<Document>> queue;

    public Builder(MongoCollection<Document> collection) {
      this.collection = collection;
    }

    /**
     * Set the queue size for the queue that is used to process write requests before we start
     * sending them to Mongo. If a queue is passed in this is ignored.
     *
     * @param queueSize The size of the queue to use when pulling write requests off of it.
     * @return this instance of Builder, allows for chaining.
     */
    public Builder queueSize(int queueSize) {
      this.queueSize = queueSize;
      return this;
    }

    /**
     * Set the maximum size that the batch of write requests is allowed to grow before it will be
     * sent to Mongo.
     *
     * @param maxBatchSize The number of write request to hold in the batch before we send it to
     *        Mongo.
     * @return this instance of Builder, allows for chaining.
     */
    public Builder maxBatchSize(int maxBatchSize) {
      // The batch loop in run needs at least one slot. A size of 1 sends each request in its own
      // bulkWrite.
      if (maxBatchSize < 1) {
        throw new IllegalArgumentException("maxBatchSize must be greater than 0");
      }
      this.maxBatchSize = maxBatchSize;
      return this;
    }

    /**
     * Set the amount of time to wait for the batch size to get to the largest size allowed. If the
     * the max batch size is reached before this expires, then it will be sent sooner. Note the
     * timer to enforce this isn't started until we receive the first write request in response to
     * the previous batch having been sent to Mongo. Zero means don't wait at all and just send what
     * is in the queue.
     *
     * @param maxBatchDelay The maximum amount of time to wait before we send the current batch to
     *        mongo.
     * @return this instance of the Builder, allows for chaining.
     */
    public Builder maxBatchDelay(Duration maxBatchDelay) {
      // Null is rejected here because run calls toMillis on this value for every batch.
      if (maxBatchDelay == null) {
        throw new IllegalArgumentException("maxBatchDelay cannot be null");
      }
      this.maxBatchDelay = maxBatchDelay;
      return this;
    }

    /**
     * The default options to use when updating a document with an "_id" in the collection. These
     * options determine, for example, if a new document is inserted when one with the same "_id"
     * isn't found.
     *
     * @param defaultUpdateOptions The options to use when batching write request.
     * @return this instance of the Builder, allows for chaining.
     */
    public Builder defaultUpdateOptions(UpdateOptions defaultUpdateOptions) {
      if (defaultUpdateOptions == null) {
        throw new IllegalArgumentException("defaultUpdateOptions cannot be null");
      }
      this.defaultUpdateOptions = defaultUpdateOptions;
      return this;
    }

    /**
     * Provide the options that should be applied to the batches of write commands sent to Mongo.
     * These options can determine if the write is "ordered" or "unordered". Unordered is the
     * default.
     *
     * @param writeOptions The options to use for the batched writes to mongo.
     * @return this instance of the Builder, allows for chaining.
     */
    public Builder bulkWriteOptions(BulkWriteOptions writeOptions) {
      if (writeOptions == null) {
        throw new IllegalArgumentException("writeOptions cannot be null");
      }
      this.bulkWriteOptions = writeOptions;
      return this;
    }

    /**
     * Set the queue that gets used by this MongoBatcher object. Typically this method is not used
     * as the MongoBatcher is used to automatically build this queue. For cases where the queue
     * needs to be shared between threads, this can be instantiated elsewhere and then supplied
     * here.
     *
     * @param queue The Queue to use with this MongoBatcher object.
     * @return this instance of the Builder, allows for chaining.
     */
    public Builder queue(BlockingQueue<WriteModel<Document>> queue) {
      this.queue = queue;
      return this;
    }

    /**
     * Using the configured options, construct a MongoBatcher object that can be used to store
     * documents in a Mongo database. Don't start the object thread. If you don't start the thread
     * then nothing ever gets written to Mongo as the queues do no processing until the thread
     * starts.
     *
     * @return A MongoBatcher object that can be started at a later time as a thread.
     */
    public MongoBatcher build() {
      // Nothing is written until run is executed on some thread, and shutdown will block until
      // then.
      return new MongoBatcher(this);
    }

    /**
     * Using the configured options, construct a MongoBatcher object that can be used to store
     * documents in a Mongo database. After it is constructed, start the object as a thread and
     * return it to the caller. It is ready and will start processing write-request objects as soon
     * as they are added to the queue.
     *
     * @return A MongoBatcher object that is running as a separate thread.
     */
    public MongoBatcher buildAndStart() {
      return buildAndStart(null);
    }

    /**
     * Using the configured options, construct a MongoBatcher object that can be used to store
     * documents in a Mongo database. After it is constructed, start the object as a thread and
     * return it to the caller. It is ready and will start processing write-request objects as soon
     * as they are added to the queue.
     *
     * <p>If no factory is supplied, then the object is run on a new plain {@link Thread}.
     *
     * @param threadFactory an optional factory to allow the user to create the MongoBatcher thread.
     * @return A MongoBatcher object that is running as a separate thread.
     */
    public MongoBatcher buildAndStart(ThreadFactory threadFactory) {
      MongoBatcher updater = new MongoBatcher(this);

      if (threadFactory == null) {
        // The plain thread is unnamed and takes its daemon status from the calling thread.
        new Thread(updater).start();
      } else {
        threadFactory.newThread(updater).start();
      }

      return updater;
    }
  }
}

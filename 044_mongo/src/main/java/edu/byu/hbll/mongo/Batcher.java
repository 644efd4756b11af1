package edu.byu.hbll.mongo;

import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.BulkWriteOptions;
import com.mongodb.client.model.WriteModel;

import edu.byu.hbll.misc.BatchExecutorService;

import java.time.Duration;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.stream.Collectors;

import org.bson.Document;

/**
 * A class that efficiently batches write models to MongoDB for high performance.
 */
public final class Batcher extends BatchExecutorService<WriteModel<Document>, BulkWriteResult> {

  /** The default batcher function */
  public static final BatcherFunction DEFAULT_BATCHER_FUNCTION = BatcherFunctions.repsert();

  /** The default bulk write options */
  public static final BulkWriteOptions DEFAULT_BULK_WRITE_OPTIONS =
      new BulkWriteOptions().ordered(false);

  /**
   * Chosen once at build time and never changed; it is applied only to submitted Documents, never
   * to write models submitted directly.
   */
  private final BatcherFunction defaultWriteModelFunction;

  private Batcher(Builder builder) {
    super(builder);
    // Read from the builder here, so changing the builder after build() has no effect on this
    // batcher.
    this.defaultWriteModelFunction = builder.defaultWriteModelFunction;
  }

  /**
   * Submits a document to be written. The default function is used to prepare the write model
   * object before it is written.
   *
   * @param doc the document to write to the DB
   * @return a future that will hold a BulkWriteResult when the document has been written to the DB
   * @throws InterruptedException if the current thread was interrupted while waiting for enough
   *     room in the queue to accommodate the request
   * @throws NullPointerException if the document is null
   */
  public Future<BulkWriteResult> submit(Document doc) throws InterruptedException {
    // The write model is prepared on the caller's thread before anything is queued, so an
    // exception from the function surfaces here and nothing is submitted.
    return super.submit(defaultWriteModelFunction.prepareWriteModel(doc));
  }

  /**
   * Submits a write model to be written to the DB.
   *
   * @param writeModel the write model object that will be written to the DB
   * @return a future that will hold a BulkWriteResult when the write model is written to the DB
   * @throws InterruptedException if the current thread was interrupted while waiting for enough
   *     room in the queue tp accommodate the request
   * @throws NullPointerException if the write model is null
   */
  @Override
  public Future<BulkWriteResult> submit(WriteModel<Document> writeModel)
      throws InterruptedException {
    // Overridden only to document the Batcher contract; behaviour is the inherited queueing.
    return super.submit(writeModel);
  }

  /**
   * Submits a collection of documents to be written. The default function is used to prepare the
   * write model objects before they are written.
   *
   * @param documents the collection documents to write to the DB
   * @return a list of futures that will hold BulkWriteResults when the documents have been written
   *     to the DB (they will be in the same order as the documents in the collection)
   * @throws InterruptedException if the current thread was interrupted while waiting for enough
   *     room in the queue to accommodate the request
   * @throws NullPointerException if the collection or any of the documents are null
   */
  public List<Future<BulkWriteResult>> submitAllDocuments(Collection<? extends Document> documents)
      throws InterruptedException {
    // Every document is converted before any is submitted, so one failing document aborts the
    // whole call with nothing queued. Collectors.toList keeps encounter order, which keeps the
    // futures aligned with the input.
    return super.submitAll(
        documents
            .stream()
            .map(doc -> defaultWriteModelFunction.prepareWriteModel(doc))
            .collect(Collectors.toList()));
  }

  /**
   * Submits a collection of write models to be written to the DB.
   *
   * @param writeModels the write model objects that will be written to the DB
   * @return a list of futures that will hold a BulkWriteResult when the write models are written to
   *     the DB (they will be in the same order as the write models in the collection)
   * @throws InterruptedException if the current thread was interrupted while waiting for enough
   *     room in the queue tp accommodate the request
   * @throws NullPointerException if the collection or any of the write models are null
   */
  @Override
  public List<Future<BulkWriteResult>> submitAll(
      Collection<? extends WriteModel<Document>> writeModels) throws InterruptedException {
    return super.submitAll(writeModels);
  }

  /**
   * Each setter is overridden only to return Builder instead of the base type, so chained calls
   * can end in build() returning a Batcher.
   */
  public static final class Builder extends BatchExecutorService.Builder {

    /**
     * Starts as repsert, so a builder that never sets it replaces by _id or inserts.
     */
    private BatcherFunction defaultWriteModelFunction = DEFAULT_BATCHER_FUNCTION;

    /**
     * Constructs a new Builder object that creates Batcher objects with the given MongoCollection
     * object and the default bulk write options. All the fields are set to their default values
     * initially.
     *
     * @param collection the collection the batcher will write to
     */
    public Builder(MongoCollection<Document> collection) {
      // The default options are unordered, so MongoDB keeps writing the rest of a batch after one
      // operation fails.
      this(collection, DEFAULT_BULK_WRITE_OPTIONS);
    }

    /**
     * Constructs a new Builder object that creates Batcher objects with the given MongoCollection
     * object and the given bulk write options. All the fields are set to their default values
     * initially.
     *
     * @param collection the collection the batcher will write to
     * @param bulkWriteOptions the options used each time the batcher writes to the DB
     */
    public Builder(MongoCollection<Document> collection, BulkWriteOptions bulkWriteOptions) {
      // The collection and options are fixed into the runnable here and cannot be changed later;
      // both are null-checked by the runnable.
      super(new BatcherRunnable(collection, bulkWriteOptions));
    }

    /**
     * Sets the default batcher function to use when writing model objects to the DB.
     *
     * @param defaultWriteModelFunction the new default batcher function
     * @return this object to allow chaining calls
     */
    public Builder defaultWriteModelFunction(BatcherFunction defaultWriteModelFunction) {
      // Rejects null when it is set rather than at the first submitted document.
      Objects.requireNonNull(defaultWriteModelFunction);

      this.defaultWriteModelFunction = defaultWriteModelFunction;

      return this;
    }

    @Override
    public Builder batchCapacity(int batchCapacity) {
      super.batchCapacity(batchCapacity);
      return this;
    }

    @Override
    public Builder batchDelay(Duration batchDelay) {
      super.batchDelay(batchDelay);
      return this;
    }

    @Override
    public Builder queueCapacity(int queueCapacity) {
      super.queueCapacity(queueCapacity);
      return this;
    }

    @Override
    public Builder suspend(Duration suspend) {
      super.suspend(suspend);
      return this;
    }

    @Override
    public Builder threadCount(int threadCount) {
      super.threadCount(threadCount);
      return this;
    }

    @Override
    public Builder threadFactory(ThreadFactory threadFactory) {
      super.threadFactory(threadFactory);
      return this;
    }

    @Override
    public Batcher build() {
      // Each call creates a new Batcher from the builder's current settings.
      return new Batcher(this);
    }
  }
}

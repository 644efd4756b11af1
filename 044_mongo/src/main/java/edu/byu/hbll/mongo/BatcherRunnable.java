package edu.byu.hbll.mongo;

import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.BulkWriteOptions;
import com.mongodb.client.model.WriteModel;

import edu.byu.hbll.misc.BatchRunnable;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.bson.Document;

/**
 * Writes each batch it is given as a single bulk write to one fixed collection, with fixed
 * options.
 */
public class BatcherRunnable implements BatchRunnable<WriteModel<Document>, BulkWriteResult> {

  private MongoCollection<Document> collection;
  private BulkWriteOptions bulkWriteOptions;

  /**
   * Creates a new batcher runnable with the given write information and bulk write options.
   *
   * @param mongoCollection the collection the batcher will write to
   * @param bulkWriteOptions the options used each time the batcher writes to the DB
   */
  BatcherRunnable(MongoCollection<Document> mongoCollection, BulkWriteOptions bulkWriteOptions) {
    // Checked here so a bad builder argument fails at construction rather than on the first write.
    Objects.requireNonNull(mongoCollection);
    Objects.requireNonNull(bulkWriteOptions);

    this.collection = mongoCollection;
    this.bulkWriteOptions = bulkWriteOptions;
  }

  /** Writes out the given batch to the database using a bulk write operation. */
  @Override
  public List<BulkWriteResult> run(List<WriteModel<Document>> batch) {
    BulkWriteResult result = this.collection.bulkWrite(batch, this.bulkWriteOptions);
    // A bulk write yields one result for the whole batch, so every item gets the same object and
    // its counts are batch totals. The list size matches the batch, one entry per submitted item.
    return Collections.nCopies(batch.size(), result);
  }
}

package edu.byu.hbll.mongo;

import com.mongodb.client.model.WriteModel;

import org.bson.Document;

/**
 * This interface is used to prepare write model objects for writing to a MongoDB collection. This
 * interface also allows for some basic document configurations to be used out of the box.
 *
 * <p>Extend this interface to create a custom function (that prepares write models) for DB writing.
 *
 * @see Batcher Uses this interface to prepare write models for writing
 * @see BatcherFunctions Pre-built batcher functions for basic DB writing
 */
@FunctionalInterface
public interface BatcherFunction {

  /**
   * Prepares the write model object that will ultimately be written to the DB. This method MAY NOT
   * handle the case when the document has a null ID field, so it should probably check if that's
   * the case.
   *
   * <p><b>NOTE:</b> This method SHOULD NOT WRITE DATA TO THE DB. An object like a {@link
   * ReplaceOneModel} or {@link InsertOneModel} should be returned that will ultimately be sent to
   * the DB.
   *
   * <p><b>NOTE:</b> This method SHOULD NOT MODIFY THE DOCUMENT BEING PREPARED in any way other than
   * possibly setting the _id field value.
   *
   * <p><b>NOTE:</b> This method SHOULD NOT run forever. It should be a quick operation, more
   * complex operations should be performed during its initialization.
   *
   * @param doc the document which should be prepared to be written to the DB
   * @return a new write model object that will be written to the DB when passed to a bulkWrite
   *     method
   * @throws NullPointerException if doc is null
   */
  public WriteModel<Document> prepareWriteModel(Document doc);
}

package edu.byu.hbll.mongo;

import com.mongodb.client.model.DeleteOneModel;
import com.mongodb.client.model.InsertOneModel;
import com.mongodb.client.model.ReplaceOneModel;
import com.mongodb.client.model.UpdateOptions;
import com.mongodb.client.model.WriteModel;

import org.bson.Document;

/**
 * This class contains a variety of pre-built batcher functions to assist in writing documents to
 * MongoDB.
 */
public final class BatcherFunctions {

  private static final String ID_KEYWORD = "_id";

  // Ensure class uninitializable
  private BatcherFunctions() {}

  /**
   * Returns a batcher function that replaces the document in the DB with the given document (with
   * the same _id) or creates the document if it doesn't exist.
   *
   * <p><b>NOTE:</b> This operation will insert the document if an _id value is not present (null).
   *
   * @return a batcher function that replaces data in the collection (performing an insert if _id is
   *     null)
   */
  public static BatcherFunction repsert() {
    return (Document doc) -> {
      // A missing _id and an explicit null _id both return null here, so both become inserts and
      // the document gets a new _id.
      if (doc.get(ID_KEYWORD) == null) {
        return new InsertOneModel<Document>(doc);
      } else {
        // Matches on _id alone and upserts, so the stored document is replaced whole, or created
        // if no document has that _id.
        return new ReplaceOneModel<Document>(
            new Document(ID_KEYWORD, doc.get(ID_KEYWORD)), doc, new UpdateOptions().upsert(true));
      }
    };
  }

  /**
   * Returns a batcher function that deletes the document described by the given document (filtering
   * based on _id).
   *
   * @return a batcher function that deletes the document from the collection
   */
  public static BatcherFunction delete() {
    // Only _id is used to build the filter; every other field of the given document is ignored.
    return (Document doc) -> new DeleteOneModel<Document>(new Document(ID_KEYWORD, doc.get(ID_KEYWORD)));
  }
}

package edu.byu.hbll.neon;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.neon.core.FullDocument;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All database access.
 */
public interface NeonDB extends NeonConfigurable {

  /**
   * Prepares the storage for the given source. This method should be idempotent.
   * 
   * @param source the source
   */
  public void initSource(String source);

  /**
   * Adds an id to the queue.
   *
   * @param sourceName the name of the source
   * @param id the id to queue
   * @param resetAttempt true to reset the attempt of an already queued id, false otherwise
   * @param now true to put into queue now
   */
  public void addToQueue(String sourceName, String id, boolean resetAttempt, boolean now);

  /**
   * Removes the queue record.
   *
   * @param sourceName the document source name
   * @param id the document id
   */
  public void deleteFromQueue(String sourceName, String id);

  /**
   * Finds all immediate dependencies of a given list of document ids.
   *
   * @param sourceName the source name of the documents
   * @param ids the ids to lookup
   * @return a map of all dependencies for the docs. The key is the id and the values are the ids of
   *         the dependencies.
   */
  public Map<String, Set<DocumentId>> findDependencies(String sourceName, List<String> ids);

  /**
   * Finds a single full document.
   *
   * @param sourceName the name of the source
   * @param id the document id
   * @return the full document
   */
  public FullDocument findDocument(String sourceName, String id);

  /**
   * Finds a list of full documents given ids.
   *
   * @param sourceName the name of the source
   * @param ids the document ids
   * @return the full documents
   */
  public List<FullDocument> findDocuments(String sourceName, List<String> ids);

  /**
   * Finds ids that depend on given document.
   *
   * @param sourceName the document source name
   * @param id the document id
   * @param dependentSource the source names of the dependent documents to filter by
   * @return the ids of the dependent documents that match the search criteria
   */
  public List<String> findDependents(String sourceName, String id, String dependentSource);

  /**
   * Fetches up to limit documents from the given sourceName whose cursors are greater than
   * cursor.
   *
   * @param sourceName the source name to fetch from
   * @param cursor the document must be greater than this cursor
   * @param limit the max number of documents to fetch
   * @param includeDeleted true to include deleted documents, false otherwise
   * @param fields a collection of fields to include in document. If empty, then the entire document
   *        is included.
   * @param tags a collection of tags to filter documents by.
   * @return the full documents with dependencies
   */
  public List<FullDocument> findDocuments(String sourceName, long cursor, int limit,
      boolean includeDeleted, List<String> fields, List<String> tags);

  /**
   * Gets the cursor for the document harvester.
   *
   * @param sourceName the name of the source
   * @return the current cursor
   */
  public ObjectNode getHarvestCursor(String sourceName);

  /**
   * Gets the next queued ids up to limit.
   *
   * @param sourceName the source name
   * @param limit the maximum number of ids to return
   * @return the ids
   */
  public List<String> nextFromQueue(String sourceName, int limit);

  /**
   * Gets the total number of items in the queue.
   * 
   * @param sourceName the source name
   * @return the size
   */
  public long getQueueSize(String sourceName);

  /**
   * Replaces the stored document.
   *
   * @param fullDocument the fully configured document
   */
  public void putDocument(FullDocument fullDocument);

  /**
   * Updates the cursor for the document harvester.
   *
   * @param sourceName the name of the source
   * @param cursor the new cursor
   */
  public void setHarvestCursor(String sourceName, JsonNode cursor);

  /**
   * Removes a record completely from the database.
   * 
   * @param sourceName the source name
   * @param id the id
   */
  public void remove(String sourceName, String id);
}

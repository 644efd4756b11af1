package edu.byu.hbll.box;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Duration;
import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/** Where box keeps each source's documents, its processing queue and its harvest cursors. */
public interface BoxDatabase extends BoxConfigurable {

  /** Prepares the database for the source; runs before any other call for it. */
  void initSource(Source source);

  /** Queues the id for processing; resetAttempt makes a queued id due now. */
  void addToQueue(String sourceName, String id, boolean resetAttempt);

  /** Queues every document processed before the given age; returns how many. */
  int addToQueue(String sourceName, Duration olderThan);

  /** Takes up to limit due ids off the queue. */
  List<String> nextFromQueue(String sourceName, int limit);

  void deleteFromQueue(String sourceName, String id);

  long getQueueSize(String sourceName);

  /** Finds the documents of the ids, in order; an unknown id gives an unprocessed document. */
  List<BoxDocument> findDocuments(String sourceName, Collection<String> ids,
      Collection<String> fields);

  /**
   * Finds up to limit documents from the cursor on, in cursor order, having every facet given.
   */
  List<BoxDocument> findDocuments(String source, long cursor, int limit, boolean includeDeleted,
      Collection<String> fields, Collection<? extends Facet> facets, String key, String value);

  /** The stored dependencies of each id. */
  Map<String, Set<DocumentId>> findDependencies(String sourceName, Collection<String> ids);

  /** The documents that depend on the given one. */
  Set<DocumentId> findDependents(String sourceName, String id);

  /** The documents that depend on documents with the given facets. */
  Set<DocumentId> findDependents(String sourceName, Set<Facet> facets);

  Map<String, Set<FacetDependency>> getFacetDependencies(String sourceName,
      Collection<String> ids);

  /** Stores a processor's result as the source's document, with a new cursor. */
  void save(String sourceName, ResultDocument resultDocument);

  /** Records the result's dependencies so that changes to them reach it. */
  void addDependencies(String sourceName, ResultDocument resultDocument);

  ObjectNode getHarvestCursor(String source, String id);

  void setHarvestCursor(String sourceName, String id, JsonNode cursor);

  /** Removes deleted documents last modified before the given age. */
  void removeDeleted(String sourceName, Duration olderThan);

  void addHistory(String sourceName, String type, ObjectNode data);

  Instant lastHistoryOf(String sourceName, String type);

  void updateProcessed(String sourceName, String id);

  void deleteProcessedBefore(String sourceName, Instant timestamp);

  Set<String> getChildIds(String sourceName, String id);

  List<BoxDocument> getBoxData(String sourceName, Collection<String> ids);

  void processOrphans(String sourceName, String groupId, Consumer<BoxDocument> function);

  void startGroup(String sourceName, String groupId);
}

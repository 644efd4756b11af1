/*
 * Declares the storage that Neon runs on, keyed by source name: a harvest cursor, a queue of ids
 * awaiting processing, and stored documents with their dependency links. The registry calls
 * initSource for each enabled source during configuration, before scheduling any queue or harvest
 * task.
 */
package edu.byu.hbll.neon;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.neon.core.FullDocument;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface NeonDatabase extends NeonConfigurable {

  public ObjectNode getHarvestCursor(String sourceName);

  public void setHarvestCursor(String sourceName, JsonNode cursor);

  public void addToQueue(String sourceName, String id, boolean resetAttempt);

  /**
   * The registry calls this on each reprocess schedule tick with the source's reprocess age.
   */
  public void addToQueue(String sourceName, Duration age);

  public void removeDeleted(String sourceName, Duration age);

  /**
   * Queue runners ask for up to 100 ids; an empty list makes them wait for a signal or a
   * one-second timeout.
   */
  public List<String> nextFromQueue(String sourceName, int limit);

  public void deleteFromQueue(String sourceName, String id);

  public void initSource(String sourceName);

  public void remove(String sourceName, String id);

  public List<FullDocument> findDocuments(
      String sourceName,
      String cursorId,
      int limit,
      boolean includeDeleted,
      List<String> includeSources,
      List<String> includeIds);

  public Map<String, Set<DocumentId>> findDependencies(String sourceName, List<String> ids);

  public Set<DocumentId> findDependents(String sourceName, String id);

  public void putDocument(FullDocument document);

  public List<FullDocument> findDocuments(String primarySource, List<String> ids);

  public long getQueueSize(String source);
}

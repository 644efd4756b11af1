/*
 * Keeps each source's queue, stored documents, harvest ordering, harvest cursor and dependents in
 * concurrent maps keyed by source name, so initSource must run for a source before any other call
 * on it. putDocument stores a copy of a document plus an entry ordered by its modified time.
 * findDocuments with a cursor then pages through those entries in time order, and lookups by id
 * return copies. The queue is a separate time-ordered set of ids: addToQueue appends to it and
 * nextFromQueue takes from the front. Each sorted map is guarded by synchronizing on the map
 * itself.
 */
package edu.byu.hbll.neon.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.neon.DocumentId;
import edu.byu.hbll.neon.NeonDatabase;
import edu.byu.hbll.neon.core.FullDocument;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/** Represents a repository for all harvested documents and all necessary state. */
public class InMemoryDatabase implements NeonDatabase {

  /**
   * Per source, pending ids ordered by the time they were enqueued; each Entry serves as both key
   * and value.
   */
  Map<String, SortedMap<Entry, Entry>> queueMap = new ConcurrentHashMap<>();
  /**
   * Per source, stored copies of documents by id.
   */
  Map<String, Map<String, FullDocument>> documentMap = new ConcurrentHashMap<>();
  /**
   * Per source, one entry per stored document, ordered by its modified time then id; findDocuments
   * pages in this order.
   */
  Map<String, SortedMap<Entry, Entry>> harvestMap = new ConcurrentHashMap<>();
  Map<String, JsonNode> cursorMap = new ConcurrentHashMap<>();
  /**
   * Per source, id to the set of documents that depend on it; findDependents reads it.
   */
  Map<String, Map<String, Set<DocumentId>>> dependentMap = new ConcurrentHashMap<>();

  @Override
  public void initSource(String sourceName) {
    // Calling this again for a known source replaces all of its state with empty structures.
    queueMap.put(sourceName, new TreeMap<>());
    documentMap.put(sourceName, new ConcurrentHashMap<>());
    cursorMap.put(sourceName, JsonNodeFactory.instance.objectNode());
    harvestMap.put(sourceName, new TreeMap<>());
    dependentMap.put(sourceName, new ConcurrentHashMap<>());
  }

  @Override
  public void addToQueue(String sourceName, String id, boolean resetAttempt) {
    SortedMap<Entry, Entry> queue = queueMap.get(sourceName);
    Entry entry = new Entry(id);

    // The presence check and the replacement run under one lock, so two callers cannot queue the
    // same id twice. Example: with [a@t1, b@t2], adding a with resetAttempt gives [b@t2, a@now];
    // without resetAttempt the queue stays as is.
    synchronized (queue) {
      if (resetAttempt || queue.keySet().stream().noneMatch(e -> e.id.equals(id))) {
        queue.keySet().removeIf(e -> e.id.equals(id));
        queue.put(entry, entry);
      }
    }
  }

  @Override
  public void deleteFromQueue(String sourceName, String id) {
    SortedMap<Entry, Entry> queue = queueMap.get(sourceName);
    synchronized (queue) {
      queue.keySet().removeIf(e -> e.id.equals(id));
    }
  }

  /**
   * {@inheritDoc}
   *
   * <p>In-memory Repository: Finds the corresponding document in the same repository as other
   * ingested documents and looks at dependency property.
   */
  @Override
  public Map<String, Set<DocumentId>> findDependencies(String sourceName, List<String> ids) {
    Map<String, Set<DocumentId>> dependencyMap = new HashMap<>();
    Map<String, FullDocument> sourceMap = documentMap.get(sourceName);

    for (String id : ids) {
      // Every requested id gets a key, with an empty set when the document is unknown.
      Set<DocumentId> dependencies = new HashSet<>();
      dependencyMap.put(id, dependencies);
      FullDocument document = sourceMap.get(id);
      if (document != null) {
        dependencies.addAll(document.getDependencies());
      }
    }

    return dependencyMap;
  }

  /**
   * An unknown id yields a fresh blank document; either way a clone is returned, so callers can
   * change it without touching the store.
   */
  private FullDocument findDocument(String sourceName, String id) {
    return documentMap
        .get(sourceName)
        .getOrDefault(id, new FullDocument(sourceName, id))
        .clone();
  }

  @Override
  public List<FullDocument> findDocuments(String sourceName, List<String> ids) {
    List<FullDocument> documents = new ArrayList<>();
    for (String id : ids) {
      documents.add(findDocument(sourceName, id));
    }
    return documents;
  }

  @Override
  public Set<DocumentId> findDependents(String sourceName, String id) {
    // Returns a copy, so changing it does not alter stored state.
    return new HashSet<>(dependentMap.get(sourceName).getOrDefault(id, new HashSet<>()));
  }

  @Override
  public List<FullDocument> findDocuments(
      String source,
      String cursor,
      int limit,
      boolean includeDeleted,
      List<String> fields,
      List<String> tags) {
    List<FullDocument> fullDocuments = new ArrayList<>();

    Map<String, FullDocument> documents = documentMap.get(source);
    SortedMap<Entry, Entry> harvest = harvestMap.get(source);
    // The cursor is an ISO-8601 instant, or a number as the listing's default and from= give it
    // (the epoch second above 30 low bits). The page starts after that instant.
    Instant after = cursor.matches("\\d+") ? Instant.ofEpochSecond(Long.parseLong(cursor) >> 30)
        : Instant.parse(cursor);

    synchronized (harvest) {
      int i = 0;

      // The probe entry at the cursor instant starts the view at the earliest entries with that
      // timestamp, and the check below drops entries equal to it, leaving only strictly later
      // ones.
      for (Entry entry : harvest.tailMap(new Entry("0", after)).keySet()) {
        if (!entry.timestamp.isAfter(after)) {
          continue;
        }
        FullDocument document = documents.get(entry.id).clone();
        // The entry's timestamp becomes the document's cursor, and Instant.parse above accepts
        // that form, so the last document's cursor can start the next page.
        document.setCursor(entry.timestamp.toString());
        fullDocuments.add(document);
        // The count is checked after adding, so a limit of zero or less still returns one document
        // when any is available.
        if (++i >= limit) {
          break;
        }
      }
    }

    return fullDocuments;
  }

  @Override
  public ObjectNode getHarvestCursor(String source) {
    // Deep copies here and in setHarvestCursor keep callers from changing the stored cursor.
    return (ObjectNode) cursorMap.get(source).deepCopy();
  }

  @Override
  public List<String> nextFromQueue(String sourceName, int limit) {
    SortedMap<Entry, Entry> queue = queueMap.get(sourceName);
    List<String> ids = new ArrayList<>();

    synchronized (queue) {
      // Entries are taken from the front in enqueue order and removed, so each id is handed out
      // once per enqueue; an entry stamped in the future stops the loop.
      for (int i = 0; i < limit && !queue.isEmpty(); i++) {
        Entry entry = queue.firstKey();
        if (entry.timestamp.compareTo(Instant.now()) > 0) {
          break;
        }
        ids.add(entry.id);
        queue.remove(entry);
      }

      return ids;
    }
  }

  @Override
  public long getQueueSize(String sourceName) {
    SortedMap<Entry, Entry> queue = queueMap.get(sourceName);

    synchronized (queue) {
      return queue.size();
    }
  }

  @Override
  public void putDocument(FullDocument fullDocument) {
    SortedMap<Entry, Entry> harvest = harvestMap.get(fullDocument.getSourceName());
    // The entry is ordered by the document's modified time, not by the time it was stored.
    Entry entry = new Entry(fullDocument.getId(), fullDocument.getModified());

    // Both writes happen under the harvest lock, so a reader iterating harvest finds the matching
    // entry in documentMap. The document's earlier entry is dropped, so it is listed once.
    synchronized (harvest) {
      harvest.keySet().removeIf(e -> e.id.equals(entry.id));
      harvest.put(entry, entry);
      documentMap
          .get(fullDocument.getSourceName())
          .put(fullDocument.getId(), fullDocument.clone());
    }
  }

  @Override
  public void setHarvestCursor(String sourceName, JsonNode cursor) {
    cursorMap.put(sourceName, cursor.deepCopy());
  }

  @Override
  public void remove(String source, String id) {
  }

  /**
   * Equality and hash use the id alone, while ordering is by timestamp then id. Lookups by id
   * therefore scan the entries rather than search the tree.
   */
  private static class Entry implements Comparable<Entry> {
    String id;
    Instant timestamp = Instant.now();

    Entry(String id) {
      this.id = id;
    }

    Entry(String id, Instant timestamp) {
      this.id = id;
      this.timestamp = timestamp;
    }

    @Override
    public int hashCode() {
      return id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      Entry other = (Entry) obj;
      if (id == null) {
        if (other.id != null)
          return false;
      } else if (!id.equals(other.id))
        return false;
      return true;
    }

    /**
     * Orders by timestamp, then by id.
     */
    @Override
    public int compareTo(Entry o) {
      int comparison = timestamp.compareTo(o.timestamp);
      if (comparison != 0) {
        return comparison;
      }
      
      return this.id.compareTo(o.id);
    }
  }

  @Override
  public void addToQueue(String sourceName, Duration olderThan) {
    Instant old = Instant.now().minus(olderThan);

    // Ids already queued keep their place because resetAttempt is false.
    for (FullDocument document : documentMap.get(sourceName).values()) {
      if (document.getProcessed().isBefore(old)) {
        addToQueue(sourceName, document.getId(), false);
      }
    }
  }

  @Override
  public void removeDeleted(String sourceName, Duration olderThan) {
    Instant old = Instant.now().minus(olderThan);

    // Iterates over a copy of the values because matching documents are removed from the same map
    // during the loop. A document is purged only when it is deleted and was modified before now
    // minus olderThan; its queue entry is left as is.
    for (FullDocument document : new ArrayList<>(documentMap.get(sourceName).values())) {
      if (document.isDeleted() && document.getModified().isBefore(old)) {
        synchronized (harvestMap.get(sourceName)) {
          harvestMap.get(sourceName).keySet().removeIf(entry -> entry.id.equals(document.getId()));
          documentMap.get(sourceName).remove(document.getId());
        }
      }
    }
  }
}

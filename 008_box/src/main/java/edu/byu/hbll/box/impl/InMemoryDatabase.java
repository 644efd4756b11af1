/*
 * Holds box state in memory, in concurrent maps keyed by source name: a processing queue, the
 * stored documents, a harvest order, harvest cursors, reverse dependencies and the latest history
 * per type. The queue and the harvest order are TreeMaps of Entry, sorted by a cursor drawn from
 * CursorUtils and guarded by synchronizing on the map itself; save appends a document to the
 * harvest order, and the cursor-based findDocuments reads onward from a given cursor. initSource
 * has to run for a source before its queue, save or harvest methods are used, because those fetch
 * the per-source maps without creating them. Documents are cloned when stored and when read.
 */
package edu.byu.hbll.box.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.BoxDatabase;
import edu.byu.hbll.box.BoxDocument;
import edu.byu.hbll.box.DocumentId;
import edu.byu.hbll.box.Facet;
import edu.byu.hbll.box.FacetDependency;
import edu.byu.hbll.box.ResultDocument;
import edu.byu.hbll.box.Source;
import edu.byu.hbll.box.internal.util.CursorUtils;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class InMemoryDatabase implements BoxDatabase {

  /**
   * Per source, the ids waiting to be processed, ordered by the cursor each got when it was
   * queued.
   */
  Map<String, SortedMap<Entry, Entry>> queueMap = new ConcurrentHashMap<>();

  Map<String, Map<String, BoxDocument>> documentMap = new ConcurrentHashMap<>();

  /**
   * Per source, one entry per saved document, ordered by the cursor of its last save; this is the
   * order harvest reads follow.
   */
  Map<String, SortedMap<Entry, Entry>> harvestMap = new ConcurrentHashMap<>();

  /**
   * Keyed by the source name and the harvest id joined with a dot.
   */
  Map<String, JsonNode> cursorMap = new ConcurrentHashMap<>();

  // FIXME: Facet dependencies are not yet handled here.
  Map<String, Map<String, Set<DocumentId>>> dependentMap = new ConcurrentHashMap<>();

  /**
   * Keyed by source, then by history type; each type keeps only its newest record.
   */
  Map<String, Map<String, ObjectNode>> historyMap = new ConcurrentHashMap<>();

  /**
   * Replaces any state already held for the source with empty maps; historyMap is not touched here
   * and fills lazily instead.
   */
  @Override
  public void initSource(Source source) {
    String sourceName = source.getName();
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
    synchronized (queue) {
      // Entry ordering locates keys by cursor, so an existing entry for the id is found by
      // scanning ids.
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

  @Override
  public Map<String, Set<DocumentId>> findDependencies(String sourceName,
      Collection<String> ids) {
    Map<String, Set<DocumentId>> dependencyMap = new HashMap<>();

    Map<String, BoxDocument> sourceMap = documentMap.get(sourceName);
    for (String id : ids) {
      Set<DocumentId> dependencies = new HashSet<>();
      dependencyMap.put(id, dependencies);
      BoxDocument document = sourceMap.get(id);
      if (document != null) {
        dependencies.addAll(document.getDependencies());
      }
    }
    return dependencyMap;
  }

  private BoxDocument findDocument(String sourceName, String id) {
    // An unknown id yields a new BoxDocument for that id rather than null. The clone keeps callers
    // from changing the stored copy.
    return documentMap.get(sourceName).getOrDefault(id, new BoxDocument(sourceName, id)).clone();
  }

  @Override
  public List<BoxDocument> findDocuments(String sourceName, Collection<String> ids,
      Collection<String> fields) {
    List<BoxDocument> documents = new ArrayList<>();
    for (String id : ids) {
      documents.add(findDocument(sourceName, id));
    }

    return documents;
  }

  @Override
  public Set<DocumentId> findDependents(String sourceName, String id) {
    return new HashSet<>(dependentMap.get(sourceName).getOrDefault(id, new HashSet<>()));
  }

  @Override
  public List<BoxDocument> findDocuments(String source, long cursor, int limit,
      boolean includeDeleted, Collection<String> fields, Collection<? extends Facet> facets,
      String key, String value) {

    List<BoxDocument> fullDocuments = new ArrayList<>();
    Map<String, BoxDocument> documents = documentMap.get(source);
    SortedMap<Entry, Entry> harvest = harvestMap.get(source);

    // A probe key: tailMap keeps entries whose cursor is at least the given one, with ties broken
    // by comparing ids against "0".
    Entry entryCursor = new Entry("0", cursor);

    synchronized (harvest) {
      int i = 0;
      for (Entry entry : harvest.tailMap(entryCursor).keySet()) {
        BoxDocument document = documents.get(entry.id).clone();
        if ((!includeDeleted && document.isDeleted()) || !document.getFacets().containsAll(facets)) {
          continue;
        }
        // Each returned clone carries its harvest cursor, so a caller can resume from the last
        // one.
        document.setCursor(entry.cursor);
        fullDocuments.add(document);
        // The count is checked after each add, so a limit of 2 stops once the second matching
        // document is added.
        if (++i >= limit) {
          break;
        }
      }
    }

    return fullDocuments;
  }

  @Override
  public ObjectNode getHarvestCursor(String source, String id) {
    JsonNode cursor = cursorMap.get(source + "." + id);
    return cursor == null ? JsonNodeFactory.instance.objectNode() : (ObjectNode) cursor.deepCopy();
  }

  @Override
  public List<String> nextFromQueue(String sourceName, int limit) {
    SortedMap<Entry, Entry> queue = queueMap.get(sourceName);
    List<String> ids = new ArrayList<>();
    synchronized (queue) {
      for (int i = 0; i < limit && !queue.isEmpty(); i++) {
        Entry entry = queue.firstKey();
        if (entry.cursor >= CursorUtils.nextCursor()) {
          break;
        } else {
          ids.add(entry.id);
          queue.remove(entry);
        }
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
  public void save(String sourceName, ResultDocument resultDocument) {
    BoxDocument boxDocument = new BoxDocument(sourceName, resultDocument);

    SortedMap<Entry, Entry> harvest = harvestMap.get(sourceName);
    Entry entry = new Entry(resultDocument.getId());

    synchronized (harvest) {
      // the document's earlier entry goes, so it stands once, at its new cursor
      harvest.keySet().removeIf(e -> e.id.equals(entry.id));
      harvest.put(entry, entry);
      documentMap.get(sourceName).put(resultDocument.getId(), boxDocument.clone());
    }
  }

  @Override
  public void setHarvestCursor(String sourceName, String id, JsonNode cursor) {
    cursorMap.put(sourceName + "." + id, cursor.deepCopy());
  }

  /**
   * equals and hashCode use only the id, while ordering uses the cursor first and the id second.
   */
  private static class Entry implements Comparable<Entry> {
    String id;

    /**
     * Set when the entry is built unless the two-argument constructor supplies a cursor.
     */
    long cursor = CursorUtils.nextCursor();

    Entry(String id) {
      this.id = id;
    }

    Entry(String id, long cursor) {
      this.cursor = cursor;
      this.id = id;
    }

    @Override
    public int hashCode() {
      return id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      Entry other = (Entry) obj;
      if (id == null) {
        if (other.id != null) {
          return false;
        }
      } else if (!id.equals(other.id)) {
        return false;
      }
      return true;
    }

    @Override
    public int compareTo(Entry o) {
      if (equals(o)) {
        return 0;
      }
      int comparison = Long.compare(cursor, o.cursor);
      if (comparison != 0) {
        return comparison;
      } else {
        return id.compareTo(o.id);
      }
    }
  }

  @Override
  public int addToQueue(String sourceName, Duration olderThan) {
    Instant old = Instant.now().minus(olderThan);
    int count = 0;
    for (BoxDocument document : documentMap.get(sourceName).values()) {
      if (document.getProcessed() != null && document.getProcessed().isBefore(old)) {
        addToQueue(sourceName, document.getId(), false);
        count++;
      }
    }
    return count;
  }

  @Override
  public void removeDeleted(String sourceName, Duration olderThan) {
    Instant old = Instant.now().minus(olderThan);
    // Iterates over a snapshot because matching documents are removed from the live map inside the
    // loop.
    for (BoxDocument document : new ArrayList<>(documentMap.get(sourceName).values())) {
      // A deleted document whose last modification is older than the cutoff leaves both the
      // harvest order and the document map.
      if (document.isDeleted() && document.getModified().isBefore(old)) {
        SortedMap<Entry, Entry> harvest = harvestMap.get(sourceName);
        synchronized (harvest) {
          harvest.keySet().removeIf(e -> e.id.equals(document.getId()));
        }
        documentMap.get(sourceName).remove(document.getId());
      }
    }
  }

  @Override
  public void addHistory(String sourceName, String type, ObjectNode data) {
    ObjectNode document = JsonNodeFactory.instance.objectNode();
    document.put("type", type);
    document.put("timestamp", Instant.now().toString());
    // Keys in data are written after type and timestamp, so a data key with either name replaces
    // that value.
    document.setAll(data);
    // Replaces the previous record of the same type, which keeps only the latest one.
    historyMap.computeIfAbsent(sourceName, k -> new ConcurrentHashMap<>()).put(type, document);
  }

  @Override
  public Instant lastHistoryOf(String sourceName, String type) {
    // Returns null when no record of the type exists for the source.
    if (historyMap.containsKey(sourceName)) {
      ObjectNode document = historyMap.get(sourceName).get(type);
      if (document != null) {
        String timestamp = document.path("timestamp").asText(null);
        return Instant.parse(timestamp);
      }
    }

    return null;
  }

  @Override
  public void updateProcessed(String sourceName, String id) {
    if (documentMap.containsKey(sourceName)) {
      BoxDocument document = documentMap.get(sourceName).get(id);
      if (document != null) {
        document.setProcessed(Instant.now());
      }
    }
  }

  @Override
  public void deleteProcessedBefore(String sourceName, Instant timestamp) {
    if (documentMap.containsKey(sourceName)) {
      List<BoxDocument> documentsToDelete = documentMap.get(sourceName).values().stream()
          .filter(d -> d.getProcessed() != null && d.getProcessed().isBefore(timestamp))
          .collect(Collectors.toList());

      documentsToDelete.forEach(d -> save(sourceName, new ResultDocument(d.getId(), true)));
    }
  }

  @Override
  public Set<String> getChildIds(String sourceName, String id) {
    return null;
  }

  @Override
  public List<BoxDocument> getBoxData(String sourceName, Collection<String> ids) {
    return null;
  }

  @Override
  public void addDependencies(String sourceName, ResultDocument resultDocument) {
    DocumentId dependent = new DocumentId(sourceName, resultDocument.getId());
    for (DocumentId dependency : resultDocument.getDependencies()) {
      dependentMap.computeIfAbsent(dependency.getSourceName(), k -> new ConcurrentHashMap<>())
          .computeIfAbsent(dependency.getId(), k -> ConcurrentHashMap.newKeySet()).add(dependent);
    }
  }

  @Override
  public void processOrphans(String sourceName, String groupId, Consumer<BoxDocument> function) {
  }

  @Override
  public void startGroup(String sourceName, String groupId) {
  }

  @Override
  public Map<String, Set<FacetDependency>> getFacetDependencies(String sourceName,
      Collection<String> ids) {
    return null;
  }
  
  @Override
  public Set<DocumentId> findDependents(String sourceName, Set<Facet> facets) {
    return null;
  }

}

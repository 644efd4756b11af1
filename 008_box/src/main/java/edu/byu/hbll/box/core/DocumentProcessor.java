package edu.byu.hbll.box.core;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.box.BoxDatabase;
import edu.byu.hbll.box.BoxDocument;
import edu.byu.hbll.box.DocumentId;
import edu.byu.hbll.box.ProcessContext;
import edu.byu.hbll.box.ResultDocument;
import edu.byu.hbll.box.Source;
import edu.byu.hbll.box.internal.util.JsonUtils;
import edu.byu.hbll.stats.time.Benchmark;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processes ids of one source: loads each id's stored dependencies, calls the source's direct
 * processor in batches, and saves the results.
 */
public class DocumentProcessor {

  static final Logger logger = LoggerFactory.getLogger(DocumentProcessor.class);

  private final Registry registry;

  private final Source source;

  private final Benchmark benchmark = new Benchmark();

  public DocumentProcessor(Registry registry, Source source) {
    this.registry = registry;
    this.source = source;
  }

  /**
   * Processes the ids. A failing batch is logged and its ids stay queued.
   *
   * @param ids the ids to process
   */
  public void process(List<String> ids) {
    for (int i = 0; i < ids.size(); i += source.getBatchCapacity()) {
      List<String> batch = ids.subList(i, Math.min(ids.size(), i + source.getBatchCapacity()));
      try {
        long start = System.nanoTime();
        processBatch(batch);
        benchmark.add(System.nanoTime() - start);
      } catch (Exception e) {
        logger.error("processing " + source.getName() + batch + " failed", e);
      }
    }
  }

  /** @return the timings of the processed batches, under "batch" */
  public Map<String, Benchmark.Data> getStats() {
    return Map.of("batch", benchmark.snapshot());
  }

  private void processBatch(List<String> ids) throws Exception {
    BoxDatabase db = registry.getDb();
    Map<String, Set<DocumentId>> dependencies = db.findDependencies(source.getName(), ids);

    List<ProcessContext> contexts = new ArrayList<>();
    for (String id : ids) {
      List<BoxDocument> loaded = new ArrayList<>();
      for (DocumentId dependency : dependencies.getOrDefault(id, new HashSet<>())) {
        loaded.addAll(db.findDocuments(dependency.getSourceName(), List.of(dependency.getId()),
            List.of()));
      }
      contexts.add(new ProcessContext(id, loaded));
    }

    List<ResultDocument> results = source.getDirectProcessor().process(contexts);
    save(results);
    for (String id : ids) {
      db.deleteFromQueue(source.getName(), id);
    }
  }

  /**
   * Saves processed documents. A document that changed gets a new cursor, its dependencies are
   * recorded, and the documents depending on it are queued to be processed again; one that did
   * not change only has its processed time renewed. Unprocessed results are not saved. The values
   * of the source's facet fields become facets of the document.
   *
   * @param results the documents
   */
  public void save(Collection<? extends BoxDocument> results) {
    BoxDatabase db = registry.getDb();
    String sourceName = source.getName();
    Map<String, BoxDocument> oldDocuments = new HashMap<>();
    List<String> ids = new ArrayList<>();
    for (BoxDocument result : results) {
      ids.add(result.getId());
    }
    for (BoxDocument old : db.findDocuments(sourceName, ids, List.of())) {
      oldDocuments.put(old.getId(), old);
    }

    boolean changed = false;
    for (BoxDocument document : results) {
      if (!document.isProcessed()) {
        continue;
      }
      ResultDocument result = toResult(document);
      source.getFacetFields().forEach((name, paths) -> paths.forEach(path -> {
        JsonNode value = JsonUtils.dotPath(result.getDocument(), path);
        for (JsonNode each : value.isArray() ? value : List.of(value)) {
          if (each.isValueNode() && !each.isNull()) {
            result.addFacet(name, each.asText());
          }
        }
      }));
      BoxDocument old = oldDocuments.get(result.getId());
      if (old.isProcessed() && !result.isDifferent(old)) {
        db.updateProcessed(sourceName, result.getId());
        continue;
      }
      db.save(sourceName, result);
      db.addDependencies(sourceName, result);
      changed = true;
      for (DocumentId dependent : db.findDependents(sourceName, result.getId())) {
        registry.submit(dependent.getSourceName(), dependent.getId());
      }
    }

    if (changed) {
      registry.notifyUpdated(sourceName);
    }
  }

  private static ResultDocument toResult(BoxDocument document) {
    if (document instanceof ResultDocument) {
      return (ResultDocument) document;
    }
    ResultDocument result = new ResultDocument(document.getId());
    result.setDocument(document.getDocument());
    result.setStatus(document.getStatus());
    result.setDependencies(document.getDependencies());
    result.setFacets(document.getFacets());
    return result;
  }
}

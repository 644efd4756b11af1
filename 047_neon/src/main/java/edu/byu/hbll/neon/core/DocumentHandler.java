package edu.byu.hbll.neon.core;

import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.falkor.core.JobFactory;
import edu.byu.hbll.falkor.core.TaskFactory;
import edu.byu.hbll.neon.DocumentId;
import edu.byu.hbll.neon.HarvestResult;
import edu.byu.hbll.neon.NeonDatabase;
import edu.byu.hbll.neon.ResultDocument;
import edu.byu.hbll.neon.Source;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles retrieving, processing and saving documents, one falkor pipeline per source.
 */
public class DocumentHandler {

  static final Logger logger = LoggerFactory.getLogger(DocumentHandler.class);

  private NeonRegistry registry;

  private Map<String, JobFactory> factories = new HashMap<>();

  /**
   * Builds the pipeline of every source of the registry.
   *
   * @param registry the configured registry
   */
  public DocumentHandler(NeonRegistry registry) {
    this.registry = registry;

    try {
      for (Source source : registry.getSources()) {
        // Every task gets the registry and its source name as the properties registry and
        // sourceName.
        JobFactory factory = new JobFactory();
        for (Class<?> task : new Class<?>[] {FindTask.class, DependenciesTask.class,
            SplitTask.class, GetTask.class, GatherTask.class, ProcessTask.class,
            ListenerTask.class}) {
          factory.register(new TaskFactory.Builder(task).property("registry", registry)
              .property("sourceName", source.getName()).build());
        }
        factories.put(source.getName(), factory);
      }
    } catch (XPathExpressionException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Gets the requested documents, processing them first when the request asks for it or waits
   * for unprocessed ones.
   *
   * @param request the request holding the source and the ids of the documents to retrieve
   * @return the documents in the order the database returned them
   */
  public List<FullDocument> getDocuments(DocumentsRequest request) {
    if (request.getSourceName() == null) {
      request.setSourceName(registry.getPrincipalSource().getName());
    }
    // The job fills this list; it is returned once run() returns.
    List<FullDocument> documents = new ArrayList<>();
    factories.get(request.getSourceName()).newJob(request, documents).run();
    return documents;
  }

  /**
   * Saves a document found in the database or replaced by processing. An unprocessed document
   * that no processing replaced is queued. A processed replacement leaves the queue and is stored,
   * and when it differs from the old one its dependents are queued to be reprocessed.
   *
   * @param document the document to save
   * @param oldDocument the document as it was found in the database
   */
  public void saveDocument(FullDocument document, FullDocument oldDocument) {
    String sourceName = document.getSourceName();
    NeonDatabase db = registry.getDb();

    if (document == oldDocument) {
      if (!document.isProcessed()) {
        registry.getQueue(sourceName).submit(document.getId(), false);
      }
      return;
    }

    db.deleteFromQueue(sourceName, document.getId());

    if (!document.isProcessed()) {
      return;
    }

    boolean different = document.isDifferent(oldDocument) || !oldDocument.isProcessed();
    document.setProcessed(Instant.now());
    document.setModified(different ? Instant.now() : oldDocument.getModified());
    db.putDocument(document);

    if (different) {
      Set<DocumentId> dependents = db.findDependents(sourceName, document.getId());
      for (String follower : registry.getPrimaryDependents(sourceName)) {
        dependents.add(new DocumentId(follower, document.getId()));
      }
      for (DocumentId dependent : dependents) {
        if (registry.isSource(dependent.getSourceName())) {
          registry.getQueue(dependent.getSourceName()).submit(dependent.getId(), true);
        }
      }
    }
  }

  /**
   * Runs the harvest processor of the source once from its stored cursor, saves the harvested
   * documents and stores the new cursor.
   *
   * @param sourceName the source to harvest
   * @return true if the harvest processor has more
   * @throws Exception if the harvest processor fails
   */
  public boolean runHarvest(String sourceName) throws Exception {
    NeonDatabase db = registry.getDb();
    ObjectNode cursor = db.getHarvestCursor(sourceName);
    HarvestResult result = registry.getSource(sourceName).getHarvestClient().next(cursor);

    List<String> ids =
        result.getDocuments().stream().map(ResultDocument::getId).collect(Collectors.toList());
    List<FullDocument> oldDocuments = db.findDocuments(sourceName, ids);
    for (int i = 0; i < ids.size(); i++) {
      saveDocument(new FullDocument(sourceName, result.getDocuments().get(i)), oldDocuments.get(i));
    }

    db.setHarvestCursor(sourceName, result.getCursor());
    return result.hasMore();
  }

  /**
   * Gets the documents of a source stored after the cursor.
   *
   * @param sourceName the source, or null for the principal source
   * @param cursor the position in the database of the last document retrieved
   * @param limit the maximum number of documents to get
   * @param deleted include deleted documents
   * @param fields the fields to include
   * @param tags the tags to filter by
   * @return the documents up to the limit after the cursor
   */
  public List<FullDocument> harvest(String sourceName, String cursor, int limit, boolean deleted,
      List<String> fields, List<String> tags) {
    if (sourceName == null) {
      sourceName = registry.getPrincipalSource().getName();
    }
    return registry.getDb().findDocuments(sourceName, cursor, limit, deleted, fields, tags);
  }
}

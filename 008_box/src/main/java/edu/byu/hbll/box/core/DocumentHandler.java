package edu.byu.hbll.box.core;

import edu.byu.hbll.box.BoxDatabase;
import edu.byu.hbll.box.BoxDocument;
import edu.byu.hbll.box.Facet;
import edu.byu.hbll.box.ResultDocument;
import edu.byu.hbll.box.internal.core.DocumentsRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Answers requests for the documents of a source: by id, processing them on request, or from a
 * cursor on; and saves documents given whole. A request that names no source goes to the
 * principal source.
 */
public class DocumentHandler {

  private final Registry registry;

  public DocumentHandler(Registry registry) {
    this.registry = registry;
  }

  /**
   * Answers every id of the request in order. With process set the ids are processed first;
   * unprocessed ones are processed at once with wait set, or else queued.
   *
   * @param request the request
   * @return the documents
   */
  public List<BoxDocument> get(DocumentsRequest request) {
    String sourceName = registry.verifySource(request.getSourceName());
    BoxDatabase db = registry.getDb();
    List<String> ids = request.getIds();
    if (request.isProcess()) {
      registry.getDocumentProcessor(sourceName).process(ids);
    }
    List<BoxDocument> documents = db.findDocuments(sourceName, ids, request.getFields());
    List<String> unprocessed = new ArrayList<>();
    for (BoxDocument document : documents) {
      if (!document.isProcessed()) {
        unprocessed.add(document.getId());
      }
    }
    if (!unprocessed.isEmpty() && request.isWait()) {
      registry.getDocumentProcessor(sourceName).process(unprocessed);
      documents = db.findDocuments(sourceName, ids, request.getFields());
    } else {
      unprocessed.forEach(id -> registry.submit(sourceName, id));
    }
    return documents;
  }

  /**
   * Answers the documents of the source from the cursor on, as the database finds them.
   *
   * @return the documents
   */
  public List<BoxDocument> get(String sourceName, long cursor, int limit, boolean includeDeleted,
      Collection<String> fields, Collection<? extends Facet> facets, String key, String value) {
    return registry.getDb().findDocuments(registry.verifySource(sourceName), cursor, limit,
        includeDeleted, fields, facets, key, value);
  }

  /**
   * Saves a document of the source given whole.
   *
   * @param sourceName the source
   * @param document the document
   */
  public void save(String sourceName, ResultDocument document) {
    registry.getDocumentProcessor(registry.verifySource(sourceName)).save(List.of(document));
  }
}

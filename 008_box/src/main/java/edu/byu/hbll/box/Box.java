package edu.byu.hbll.box;

import edu.byu.hbll.box.BoxDocument.Status;
import edu.byu.hbll.box.core.Registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A box: sources whose documents are processed on request and harvested, kept in a database and
 * found by id or by cursor.
 */
public class Box implements BoxConfigurable {

  private final Registry registry;

  /**
   * Starts the sources over the database.
   *
   * @param db the database
   * @param sources the sources
   */
  public Box(BoxDatabase db, Collection<Source> sources) {
    registry = new Registry(db, sources);
  }

  /**
   * Finds documents of a source. An id query answers every id in order: with process set the ids
   * are processed first; unprocessed ones are processed at once with wait set, or else queued. A
   * harvest query answers the documents from the cursor on that have the query's statuses and
   * facets.
   *
   * @param sourceName the source
   * @param query the query
   * @return the documents
   */
  public List<BoxDocument> find(String sourceName, BoxQuery query) {
    BoxDatabase db = registry.getDb();

    if (query.isIdQuery()) {
      List<String> ids = query.getIds();
      if (query.isProcess().orElse(false)) {
        registry.getDocumentProcessor(sourceName).process(ids);
      }
      List<BoxDocument> documents = db.findDocuments(sourceName, ids, query.getFields());
      List<String> unprocessed = new ArrayList<>();
      for (BoxDocument document : documents) {
        if (!document.isProcessed()) {
          unprocessed.add(document.getId());
        }
      }
      if (!unprocessed.isEmpty() && query.isWait().orElse(false)) {
        registry.getDocumentProcessor(sourceName).process(unprocessed);
        documents = db.findDocuments(sourceName, ids, query.getFields());
      } else {
        unprocessed.forEach(id -> registry.submit(sourceName, id));
      }
      return documents;
    }

    Set<Status> statuses = query.getStatusesOrDefault();
    long limit = query.getLimitOrDefault();
    List<BoxDocument> documents = db.findDocuments(sourceName, query.getCursorOrDefault(),
        limit < 0 ? Integer.MAX_VALUE : (int) limit, statuses.contains(Status.DELETED),
        query.getFields(), query.getFacets(), null, null);
    documents.removeIf(d -> !statuses.contains(d.getStatus()));
    return documents;
  }

  /**
   * Harvests the source in the background until its harvest reports no more.
   *
   * @param sourceName the source
   */
  public void triggerHarvest(String sourceName) {
    registry.triggerHarvest(sourceName);
  }

  /**
   * Runs the task each time documents of the source change.
   *
   * @param sourceName the source
   * @param notification the task
   */
  public void registerForUpdateNotifications(String sourceName, Runnable notification) {
    registry.registerForUpdateNotifications(sourceName, notification);
  }

  /** Stops the sources and closes their parts and the database. */
  @Override
  public void preDestroy() {
    registry.preDestroy();
  }
}

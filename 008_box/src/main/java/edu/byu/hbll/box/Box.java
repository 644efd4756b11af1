package edu.byu.hbll.box;

import edu.byu.hbll.box.BoxDocument.Status;
import edu.byu.hbll.box.core.Registry;
import edu.byu.hbll.box.internal.core.DocumentsRequest;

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
    if (query.isIdQuery()) {
      DocumentsRequest request = new DocumentsRequest();
      request.setSourceName(sourceName);
      request.setIds(query.getIds());
      request.setProcess(query.isProcess().orElse(false));
      request.setWait(query.isWait().orElse(false));
      request.setFields(query.getFields());
      return registry.getDocumentHandler().get(request);
    }

    Set<Status> statuses = query.getStatusesOrDefault();
    long limit = query.getLimitOrDefault();
    List<BoxDocument> documents = registry.getDocumentHandler().get(sourceName,
        query.getCursorOrDefault(), limit < 0 ? Integer.MAX_VALUE : (int) limit,
        statuses.contains(Status.DELETED), query.getFields(), query.getFacets(), null, null);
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

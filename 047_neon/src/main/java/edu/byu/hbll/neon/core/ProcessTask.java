package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Enrich;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Inject;
import edu.byu.hbll.falkor.Param;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.Result;
import edu.byu.hbll.neon.Dependency;
import edu.byu.hbll.neon.LoadDocument;
import edu.byu.hbll.neon.NeonConfiguration;
import edu.byu.hbll.neon.Processor;
import edu.byu.hbll.neon.ResultDocument;
import edu.byu.hbll.neon.SourceDocuments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This task processes documents. It gathers loaded primary source documents and secondary
 * source documents and processes them. If there were no loaded primary source documents then it
 * delays processing.
 */
@Follows({DirectProcessTask.class, HarvestTask.class})
public class ProcessTask {

  // Tasks in the falkor pipeline run after DirectProcessTask or HarvestTask, per @Follows.
  static final Logger logger = LoggerFactory.getLogger(ProcessTask.class);

  @Property private NeonConfiguration config;

  @Inject private String taskId;

  /**
   * Takes all documents loaded for the directly requested document and processes them.
   *
   * @param loadDocuments the documents that have been loaded
   * @param request the request for a single document that has been put in the queue
   * @return the full document built from the processing result
   */
  @Call(DirectProcessTask.class)
  public FullDocument callDirect(
      @Result(value = LoadTask.class, expression = "../?") Collection<LoadDocument> loadDocuments,
      @Param(DirectTask.class) DocumentRequest request) {
    // On the direct path the id comes from the queued request, so results and logs carry it.
    return call(loadDocuments, request.getId());
  }

  /**
   * Takes all documents loaded for the harvested document and processes them.
   *
   * @param loadDocuments the documents that have been loaded
   * @return the full document built from the processing result
   */
  @Call(HarvestTask.class)
  public FullDocument callHarvest(
      @Result(value = LoadTask.class, expression = "../?") Collection<LoadDocument> loadDocuments) {
    // Harvest calls have no request id, so id is null here and in the delete or delay result built
    // below.
    return call(loadDocuments, null);
  }

  /**
   * Process the document. If all primary source documents are deleted the document is marked as
   * deleted. If no primary source documents were loaded then processing is delayed.
   *
   * @param loadDocuments the documents that have been loaded
   * @param id the document id of the document we are trying to process
   * @return the full document built from the processing result
   */
  private FullDocument call(Collection<LoadDocument> loadDocuments, String id) {

    /* if there were no non-deleted primary source documents then we can delete the document */
    long totalPrimary =
        loadDocuments
            .stream()
            .filter(d -> !d.isDeleted() && config.getSource(d.getSourceName()).isPrimary())
            .count();
    // Deleted counts only non-deleted primaries, so an empty collection also counts as deleted.
    boolean shouldDelete = totalPrimary == 0;

    /* no loads of primary sources means we need to delay processing */
    long totalPrimaryLoaded =
        loadDocuments
            .stream()
            .filter(d -> d.isLoaded() && config.getSource(d.getSourceName()).isPrimary())
            .count();
    boolean shouldDelay = totalPrimaryLoaded == 0;

    ResultDocument resultDocument = null;

    // Deletion is checked before delay, so a document with no live primary source is deleted even
    // if nothing loaded.
    if (shouldDelete) {

      logger.info(taskId + " - All primary sources for " + id + " are deleted; deleting from database");

      /* The document has been deleted from primary sources */
      resultDocument = new ResultDocument(id, true);

    } else if (shouldDelay) {

      logger.info(taskId + " - No primary sources loaded for " + id + "; delaying process");

      /* Delay processing */
      resultDocument = new ResultDocument(id, null);

    } else {

      logger.info(taskId + " - Processing " + id);

      /* Process the document */
      Processor processor = config.getProcessor();
      // The processor gets a copy of every loaded document, including non-primary and deleted
      // ones.
      resultDocument =
          processor.process(new SourceDocuments(new ArrayList<>(loadDocuments)));
      // Every primary source document becomes a dependency, deleted or not, so later changes to
      // any of them reach this document.
      List<Dependency> primaryDependencies =
          loadDocuments
              .stream()
              .filter(x -> config.getSource(x.getSourceName()).isPrimary())
              .map(LoadDocument::toDependency)
              .collect(Collectors.toList());
      // The processor's dependency collection must be mutable, since these are appended to it.
      resultDocument.getDependencies().addAll(primaryDependencies);
    }

    return new FullDocument(resultDocument);
  }

  /**
   * Puts the processed document back in the correct position.
   *
   * @param results the documents returned by the task
   * @param resultDocument this document that was processed
   * @param request the document request that had been placed on the queue
   */
  @Enrich(DirectProcessTask.class)
  public void enrichDirect(
      List<FullDocument> results,
      @Result FullDocument resultDocument,
      @Param(DirectTask.class) DocumentRequest request) {
    // The list must already be at least position + 1 long, or List.set throws
    // IndexOutOfBoundsException.
    results.set(request.getPosition(), resultDocument);
  }

  /**
   * Adds a processed document to the growing list of fully processed results.
   *
   * @param results the list of fully processed results
   * @param resultDocument this document that was processed
   */
  @Enrich(HarvestTask.class)
  public void enrichHarvest(List<FullDocument> results, @Result FullDocument resultDocument) {
    // Harvested results are appended in the order they finish, not placed by position.
    results.add(resultDocument);
  }
}

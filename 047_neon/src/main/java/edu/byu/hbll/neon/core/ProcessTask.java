package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Enrich;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.Result;
import edu.byu.hbll.falkor.Splits;
import edu.byu.hbll.neon.ProcessContext;
import edu.byu.hbll.neon.ResultDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processes one batch of gathered process contexts with the source's processor.
 */
@Follows(GatherTask.class)
@Splits
public class ProcessTask {

  static final Logger logger = LoggerFactory.getLogger(ProcessTask.class);

  @Property private NeonRegistry registry;

  @Property private String sourceName;

  /**
   * Calls the processor with the batch. Each context gets a document: the processor's result for
   * its id, or an unprocessed one when the processor gave none.
   *
   * @param contexts the batch
   * @return the documents in context order
   * @throws Exception if the processor fails
   */
  @Call
  public List<FullDocument> call(List<ProcessContext> contexts) throws Exception {
    List<FullDocument> documents = new ArrayList<>();
    if (contexts.isEmpty()) {
      return documents;
    }

    logger.debug("Processing " + sourceName + " " + contexts.size());
    List<ResultDocument> results = registry.getSource(sourceName).getProcessor().process(contexts);

    for (ProcessContext context : contexts) {
      FullDocument document = new FullDocument(sourceName, context.getId());
      for (ResultDocument result : results) {
        if (context.getId().equals(result.getId())) {
          document = new FullDocument(sourceName, result);
        }
      }
      documents.add(document);
    }

    return documents;
  }

  /**
   * Hands the processed documents to the documents found by {@link FindTask}, which saves them.
   *
   * @param documentMap the found task's map of replacements by id
   * @param documents the processed documents
   */
  @Enrich
  public void enrich(Map<String, FullDocument> documentMap, @Result List<FullDocument> documents) {
    for (FullDocument document : documents) {
      documentMap.put(document.getId(), document);
    }
  }
}

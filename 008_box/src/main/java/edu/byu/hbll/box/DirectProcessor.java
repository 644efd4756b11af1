package edu.byu.hbll.box;

import java.util.List;

/** Processes documents on request: one result per context it can answer. */
public interface DirectProcessor extends BoxConfigurable {

  /**
   * Builds the result documents of a batch.
   *
   * @param contexts the ids to process with their dependencies
   * @return the results
   * @throws Exception if processing fails; the batch stays queued
   */
  List<ResultDocument> process(List<ProcessContext> contexts) throws Exception;
}

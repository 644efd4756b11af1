package edu.byu.hbll.neon.impl;

import edu.byu.hbll.neon.ProcessContext;
import edu.byu.hbll.neon.Processor;
import edu.byu.hbll.neon.ResultDocument;

import java.util.List;

/**
 * The Neon processor. It currently produces no result documents.
 */
public class NeonProcessor implements Processor {

  @Override
  public List<ResultDocument> process(List<ProcessContext> contexts) throws Exception {
    // Callers receive null rather than an empty list.
    return null;
  }

}

/*
 * Provides a DirectProcessor whose process method accepts a list of process contexts and returns
 * null for every call.
 */
package edu.byu.hbll.box.impl;

import edu.byu.hbll.box.DirectProcessor;
import edu.byu.hbll.box.ProcessContext;
import edu.byu.hbll.box.ResultDocument;

import java.util.List;

public class BoxDirectProcessor implements DirectProcessor {

  @Override
  public List<ResultDocument> process(List<ProcessContext> contexts) throws Exception {
    return null;
  }
}

package edu.byu.hbll.box;

import java.util.ArrayList;
import java.util.List;

/** A direct processor that answers one id at a time. */
public interface SingleProcessor extends DirectProcessor {

  ResultDocument process(String id) throws Exception;

  @Override
  default List<ResultDocument> process(List<ProcessContext> contexts) throws Exception {
    List<ResultDocument> results = new ArrayList<>();
    for (ProcessContext context : contexts) {
      results.add(process(context.getId()));
    }
    return results;
  }
}

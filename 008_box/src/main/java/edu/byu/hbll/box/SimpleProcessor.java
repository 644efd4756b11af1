/*
 * Lets a processor work on bare ids. The default process drops each context's dependencies, passes
 * the ids on in their order and returns processIds' results unchanged.
 */
package edu.byu.hbll.box;

import java.util.List;
import java.util.stream.Collectors;

/** A direct processor that needs only the ids. */
public interface SimpleProcessor extends DirectProcessor {

  List<ResultDocument> processIds(List<String> ids) throws Exception;

  @Override
  default List<ResultDocument> process(List<ProcessContext> contexts) throws Exception {
    return processIds(contexts.stream().map(ProcessContext::getId).collect(Collectors.toList()));
  }
}

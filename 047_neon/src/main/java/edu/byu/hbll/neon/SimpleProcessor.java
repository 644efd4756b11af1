package edu.byu.hbll.neon;

import java.util.List;
import java.util.stream.Collectors;

/**
 * interface for a processor that takes in ids as input and returns {@link edu.byu.hbll.neon.ResultDocument}
 * as results.
 *
 */
public interface SimpleProcessor extends DirectProcessor {

    List<ResultDocument> processIds(List<String> ids) throws Exception;

    @Override
    default List<ResultDocument> process(List<ProcessContext> contexts) throws Exception {
        // only ids are passed on, in context order; dependencies in the contexts are dropped.
        return processIds(contexts.stream().map(c -> c.getId()).collect(Collectors.toList()));
    }
}

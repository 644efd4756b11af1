/*
 * Configurable processor turning a batch of process contexts into result documents.
 */
package edu.byu.hbll.neon;

import java.util.List;

public interface DirectProcessor extends NeonConfigurable {

    List<ResultDocument> process(List<ProcessContext> contexts) throws Exception;
}

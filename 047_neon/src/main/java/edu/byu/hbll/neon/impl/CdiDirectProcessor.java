/*
 * On each process call, obtains an instance of the configured class from the current CDI
 * container, passes it the contexts, and destroys that instance afterwards.
 */
package edu.byu.hbll.neon.impl;

import edu.byu.hbll.neon.DirectProcessor;
import edu.byu.hbll.neon.ProcessContext;
import edu.byu.hbll.neon.ResultDocument;

import java.util.List;

import javax.enterprise.inject.Instance;
import javax.enterprise.inject.spi.CDI;

/** A direct processor that routes all requests to a CDI injectable processor. */
public class CdiDirectProcessor implements DirectProcessor {

  private Class<? extends DirectProcessor> injectable;

  public CdiDirectProcessor(Class<? extends DirectProcessor> injectable) {
    this.injectable = injectable;
  }

  @Override
  public List<ResultDocument> process(List<ProcessContext> contexts) throws Exception {

    // A fresh selection on every call means no processor instance is kept between calls.
    Instance instance = CDI.current().select(injectable);
    @SuppressWarnings("unchecked")
    DirectProcessor processor = (DirectProcessor) instance.get();

    try {
      List<ResultDocument> sourceDocuments = processor.process(contexts);
      return sourceDocuments;
    } finally {
      // This runs in finally, so the instance is destroyed even when process throws.
      instance.destroy(processor);
    }
  }
}

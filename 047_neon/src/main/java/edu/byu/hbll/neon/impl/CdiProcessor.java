/*
 * Obtains a Processor of the configured class from the current CDI container on each call, hands
 * it the contexts and returns its results, then destroys that instance.
 */
package edu.byu.hbll.neon.impl;

import edu.byu.hbll.neon.ProcessContext;
import edu.byu.hbll.neon.Processor;
import edu.byu.hbll.neon.ResultDocument;

import java.util.List;

import javax.enterprise.inject.Instance;
import javax.enterprise.inject.spi.CDI;

/**
 * Looks up the Processor of the specified class through CDI and delegates to it.
 */
public class CdiProcessor implements Processor {

  private Class<? extends Processor> injectable;

  public CdiProcessor(Class<? extends Processor> injectable) {
    this.injectable = injectable;
  }

  @Override
  public List<ResultDocument> process(List<ProcessContext> contexts) throws Exception {
    // The lookup happens on every call rather than once in the constructor.
    Instance instance = CDI.current().select(injectable);
    Processor processor = (Processor) instance.get();
    try {
      return processor.process(contexts);
    } finally {
      // Runs in finally so the looked-up instance is destroyed even when process throws.
      instance.destroy(processor);
    }
  }

}

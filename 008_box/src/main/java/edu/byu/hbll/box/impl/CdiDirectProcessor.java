package edu.byu.hbll.box.impl;

import edu.byu.hbll.box.DirectProcessor;
import edu.byu.hbll.box.ProcessContext;
import edu.byu.hbll.box.ResultDocument;

import java.util.List;

import javax.enterprise.inject.Instance;
import javax.enterprise.inject.spi.CDI;

/**
 * This class wraps and forwards requests to a locally defined CDI DirectProcessor.
 *
 */
public class CdiDirectProcessor implements DirectProcessor {

  private Class<? extends DirectProcessor> injectable;

  /**
   * Constructor for creating a CDI source processor.
   *
   * @param injectable
   *          The class in which provides the processor to forward request to
   */
  public CdiDirectProcessor(Class<? extends DirectProcessor> injectable) {
    this.injectable = injectable;
  }

  @Override
  public List<ResultDocument> process(List<ProcessContext> contexts) throws Exception {
    // A fresh instance is obtained on every call. It is destroyed in finally, so it is released
    // even when process throws.
    Instance instance = CDI.current().select(injectable);
    DirectProcessor processor = (DirectProcessor) instance.get();
    try {
      List<ResultDocument> sourceDocuments = processor.process(contexts);
      return sourceDocuments;

    } finally {
      instance.destroy(processor);
    }
  }
}

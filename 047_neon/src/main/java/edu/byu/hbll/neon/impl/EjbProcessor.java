package edu.byu.hbll.neon.impl;

import edu.byu.hbll.neon.ProcessContext;
import edu.byu.hbll.neon.Processor;
import edu.byu.hbll.neon.ResultDocument;

import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * An EJB processor looks up the specified ejb and chains the job to the specified ejb.
 */
public class EjbProcessor implements Processor {

  private Processor processor;

  public EjbProcessor(String mappedName) throws NamingException {
    // The lookup happens once, at construction, so an unknown name fails here with NamingException
    // and not on a later process call.
    processor = (Processor) new InitialContext().lookup(mappedName);
  }

  @Override
  public List<ResultDocument> process(List<ProcessContext> contexts) throws Exception {
    return processor.process(contexts);
  }

}

/*
 * Resolves the processor once by JNDI name at construction and forwards every process call to that
 * same looked-up object.
 */
package edu.byu.hbll.neon.impl;

import edu.byu.hbll.neon.DirectProcessor;
import edu.byu.hbll.neon.ProcessContext;
import edu.byu.hbll.neon.ResultDocument;

import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/** A direct processor that routes all requests to an ejb. */
public class EjbDirectProcessor implements DirectProcessor {

  private DirectProcessor processor;

  public EjbDirectProcessor(String mappedName) throws NamingException {
    // A failed lookup surfaces as a NamingException from the constructor, and a bound object of
    // another type fails the cast.
    processor = (DirectProcessor) new InitialContext().lookup(mappedName);
  }

  @Override
  public List<ResultDocument> process(List<ProcessContext> contexts) throws Exception {
    return processor.process(contexts);
  }
}

/*
 * Resolves the harvest client once by JNDI name at construction and forwards every next call to
 * that same looked-up object.
 */
package edu.byu.hbll.neon.impl;

import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.neon.HarvestProcessor;
import edu.byu.hbll.neon.HarvestResult;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/** A harvest processor that routes all requests to an ejb. */
public class EjbHarvestProcessor implements HarvestProcessor {

  private HarvestProcessor client;

  public EjbHarvestProcessor(String mappedName) throws NamingException {
    // A failed lookup surfaces as a NamingException from the constructor, and a bound object of
    // another type fails the cast.
    client = (HarvestProcessor) new InitialContext().lookup(mappedName);
  }

  @Override
  public HarvestResult next(ObjectNode cursor) throws Exception {
    return client.next(cursor);
  }
}

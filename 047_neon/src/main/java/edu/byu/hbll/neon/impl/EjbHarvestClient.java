/*
 * Wraps a HarvestClient looked up once in JNDI at construction, failing with NamingException if
 * the name is unbound, and forwards each next call with its cursor unchanged.
 */
package edu.byu.hbll.neon.impl;

import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.neon.HarvestClient;
import edu.byu.hbll.neon.HarvestResult;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class EjbHarvestClient implements HarvestClient {

  private HarvestClient client;

  public EjbHarvestClient(String mappedName) throws NamingException {
    client = (HarvestClient) new InitialContext().lookup(mappedName);
  }

  @Override
  public HarvestResult next(ObjectNode cursor) throws Exception {
    return client.next(cursor);
  }
}

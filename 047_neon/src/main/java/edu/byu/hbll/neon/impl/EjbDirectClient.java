/*
 * Wraps a DirectClient found in JNDI under the given name; the lookup happens once, in the
 * constructor, and every call delegates to that object.
 */
package edu.byu.hbll.neon.impl;

import edu.byu.hbll.neon.DirectClient;
import edu.byu.hbll.neon.SourceDocument;

import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class EjbDirectClient implements DirectClient {

  private DirectClient client;

  public EjbDirectClient(String mappedName) throws NamingException {
    // Fails with NamingException when nothing is bound under the name.
    client = (DirectClient) new InitialContext().lookup(mappedName);
  }

  @Override
  public SourceDocument get(String id) throws Exception {
    return client.get(id);
  }

  @Override
  public List<SourceDocument> get(List<String> ids) throws Exception {
    return client.get(ids);
  }
}

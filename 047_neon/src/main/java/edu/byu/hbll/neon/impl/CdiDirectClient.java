/*
 * Adapts a CDI bean class to DirectClient: each lookup, single or batch, asks the current CDI
 * container for a fresh instance of the given class, delegates the call to it, and destroys that
 * instance afterwards, so no instance is kept between calls.
 */
package edu.byu.hbll.neon.impl;

import edu.byu.hbll.neon.DirectClient;
import edu.byu.hbll.neon.SourceDocument;

import java.lang.annotation.Annotation;
import java.util.List;

import javax.enterprise.inject.Instance;
import javax.enterprise.inject.spi.CDI;

public class CdiDirectClient implements DirectClient {

  private Class<? extends DirectClient> injectable;

  public CdiDirectClient(Class<? extends DirectClient> injectable) {
    this.injectable = injectable;
  }

  @Override
  public SourceDocument get(String id) throws Exception {
    // Destroying in the finally block releases the instance even when the delegate throws.
    Instance instance =
        CDI.current().select(injectable, new Annotation[0]);
    DirectClient client = (DirectClient) instance.get();
    try {
      SourceDocument sourceDocument = client.get(id);
      return sourceDocument;
    } finally {
      instance.destroy(client);
    }
  }

  @Override
  public List<SourceDocument> get(List<String> ids) throws Exception {
    Instance instance =
        CDI.current().select(injectable, new Annotation[0]);
    DirectClient client = (DirectClient) instance.get();
    try {
      List<SourceDocument> sourceDocuments = client.get(ids);
      return sourceDocuments;
    } finally {
      instance.destroy(client);
    }
  }
}

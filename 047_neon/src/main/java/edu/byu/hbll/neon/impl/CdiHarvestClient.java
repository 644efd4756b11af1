/*
 * Adapts a CDI bean class to HarvestClient by getting a fresh instance from the current CDI
 * container for each next call and destroying it when the call ends.
 */
package edu.byu.hbll.neon.impl;

import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.neon.HarvestClient;
import edu.byu.hbll.neon.HarvestResult;

import java.lang.annotation.Annotation;

import javax.enterprise.inject.Instance;
import javax.enterprise.inject.spi.CDI;

public class CdiHarvestClient implements HarvestClient {

  private Class<? extends HarvestClient> injectable;

  public CdiHarvestClient(Class<? extends HarvestClient> injectable) {
    this.injectable = injectable;
  }

  @Override
  public HarvestResult next(ObjectNode cursor) throws Exception {
    Instance instance =
        CDI.current().select(injectable, new Annotation[0]);
    HarvestClient client = (HarvestClient) instance.get();
    try {
      // The cursor passes through untouched, and the finally block runs the destroy on success and
      // on failure.
      HarvestResult harvestResult = client.next(cursor);
      return harvestResult;
    } finally {
      instance.destroy(client);
    }
  }
}

/*
 * On each next call, obtains an instance of the configured class from the current CDI container,
 * passes it the cursor, and destroys that instance afterwards.
 */
package edu.byu.hbll.neon.impl;

import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.neon.HarvestProcessor;
import edu.byu.hbll.neon.HarvestResult;

import javax.enterprise.inject.Instance;
import javax.enterprise.inject.spi.CDI;

/** A harvest processor that routes all requests to a CDI injectable processor. */
public class CdiHarvestProcessor implements HarvestProcessor {

  private Class<? extends HarvestProcessor> injectable;

  public CdiHarvestProcessor(Class<? extends HarvestProcessor> injectable) {
    this.injectable = injectable;
  }

  @Override
  public HarvestResult next(ObjectNode cursor) throws Exception {

    // A fresh selection on every call means no client instance is kept between calls.
    Instance instance = CDI.current().select(injectable);
    @SuppressWarnings("unchecked")
    HarvestProcessor client = (HarvestProcessor) instance.get();

    try {
      HarvestResult harvestResult = client.next(cursor);
      return harvestResult;
    } finally {
      // This runs in finally, so the client is destroyed even when next throws.
      instance.destroy(client);
    }
  }
}

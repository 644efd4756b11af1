package edu.byu.hbll.box.impl;

import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.HarvestProcessor;
import edu.byu.hbll.box.HarvestResult;

import javax.enterprise.inject.Instance;
import javax.enterprise.inject.spi.CDI;

/**
 * This class wraps and forwards requests to a locally defined CDI HarvestProcessor.
 *
 */
public class CdiHarvestProcessor implements HarvestProcessor {

  private Class<? extends HarvestProcessor> injectable;

  /**
   * Constructor for creating a CDI source processor.
   *
   * @param injectable
   *          The class in which provides the processor to forward request to
   */
  public CdiHarvestProcessor(Class<? extends HarvestProcessor> injectable) {
    this.injectable = injectable;
  }

  @Override
  public HarvestResult next(ObjectNode cursor) throws Exception {

    // A fresh instance is obtained on every call. It is destroyed in finally, so it is released
    // even when next throws.
    Instance instance = CDI.current().select(injectable);
    HarvestProcessor client = (HarvestProcessor) instance.get();
    try {
      HarvestResult harvestResult = client.next(cursor);
      return harvestResult;

    } finally {
      instance.destroy(client);
    }
  }
}

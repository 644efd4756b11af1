package edu.byu.hbll.box;

import com.fasterxml.jackson.databind.node.ObjectNode;

/** Reads a source's documents page by page. */
public interface HarvestProcessor extends BoxConfigurable {

  /**
   * Reads the next page.
   *
   * @param cursor where the last page ended, empty at first
   * @return the page, the cursor after it and whether more follow
   * @throws Exception if reading fails
   */
  HarvestResult next(ObjectNode cursor) throws Exception;
}

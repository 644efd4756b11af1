package edu.byu.hbll.box;

/** Reads a source's documents page by page, given the harvest's context. */
public interface Harvester extends BoxConfigurable {

  /**
   * Reads the next page.
   *
   * @param context the harvest, with the cursor where the last page ended
   * @return the page, the cursor after it and whether more follow
   * @throws Exception if reading fails
   */
  HarvestResult harvest(HarvestContext context) throws Exception;
}

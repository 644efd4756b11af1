package edu.byu.hbll.neon;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The harvester harvests ids from other sources that need to be crawled. Neon uses a cursor to
 * persist where in the flow of new records it left off as to not crawl over records already
 * crawled.
 */
public interface Harvester extends NeonConfigurable {

  /**
   * Will be called in an infinite loop starting with an empty node for the cursor and then for
   * every following call, the cursor that was returned from the last call.
   * 
   * @param cursor the current cursor. Can be used to store any state information that is needed
   *        between calls.
   * @return the results containing new ids and the next cursor
   * @throws Exception if no results could be retrieved
   */
  public HarvestResult next(ObjectNode cursor) throws Exception;
}

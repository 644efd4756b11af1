/*
 * Configurable processor that returns the next harvest result for a JSON cursor.
 */
package edu.byu.hbll.neon;

import com.fasterxml.jackson.databind.node.ObjectNode;

public interface HarvestProcessor extends NeonConfigurable {

    HarvestResult next(ObjectNode cursor) throws Exception;
}

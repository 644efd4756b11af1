package edu.byu.hbll.neon;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A client of the document source with the full record content.
 * 
 * A harvest client is used as part of the Neon workflow and can be replaced by a class implementing
 * this interface and providing it to Neon via dependency injection or the
 * {@link NeonConfiguration}.
 * 
 * 
 */
public interface HarvestClient extends NeonConfigurable {

	/**
	 * Gets the next {@link SourceDocument}s from the source based on the given cursor state.
	 * 
	 * @param cursor
	 *            the cursor state to use when identifying the next {@link SourceDocument}s
	 * @return the next {@link SourceDocument}s based on the given cursor or {@code null} if it
	 *         cannot be resolved
	 * @throws Exception
	 *             if an unrecoverable exception occurs
	 */
	HarvestResult next(ObjectNode cursor) throws Exception;

}

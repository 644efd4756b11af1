package edu.byu.hbll.neon;

import java.util.Set;

/**
 * Classes implementing this interface map record ids to their each service's source names.
 */
public interface SourceResolver extends NeonConfigurable{

	/**
	 * Resolves sources for an id.
	 * 
	 * @param id The id to resolve sources for.
	 * @return The set of sources.
	 */
	public Set<String> resolve(String id);

}

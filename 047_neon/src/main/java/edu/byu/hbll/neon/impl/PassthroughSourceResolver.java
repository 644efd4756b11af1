package edu.byu.hbll.neon.impl;

import edu.byu.hbll.neon.SourceResolver;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A source resolver that assumes the id given belongs to the first primary source.
 */
public class PassthroughSourceResolver implements SourceResolver {

	private List<String> primarySourceNames;

	/**
	 * Instantiate a new Passthrough Source Resolver.
	 * 
	 * @param primarySourceNames The primary source names.
	 */
	public PassthroughSourceResolver(List<String> primarySourceNames) {
		this.primarySourceNames = primarySourceNames;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<String> resolve(String id) {
		// The id is never read: every id maps to the first name only, and an empty list throws
		// IndexOutOfBoundsException.
		return Collections.singleton(primarySourceNames.get(0));
	}

}

package edu.byu.hbll.neon;

import java.util.Set;

/**
 * A resolver of dependencies.
 * 
 * A dependency resolver is used as part of the Neon workflow and can be replaced by a class
 * implementing this interface and providing it to Neon via dependency injection or the
 * {@link NeonConfiguration}.
 * 
 * 
 */
public interface DependencyResolver extends NeonConfigurable {

	/**
	 * Resolves the dependencies for the given {@link SourceDocument}.
	 * 
	 * @param id
	 *            of the {@link SourceDocument} whose dependencies are to be resolved
	 * @return all the dependencies of the {@link SourceDocument} with the given id
	 */
	Set<Dependency> resolve(String id);

}

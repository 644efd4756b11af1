/*
 * Turns the id of one direct request into the set of dependencies to load. The set holds what the
 * configured resolver derives from the id, plus the dependencies stored in the database for that
 * id.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Intercept;
import edu.byu.hbll.falkor.Param;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.RootParam;
import edu.byu.hbll.neon.Dependency;
import edu.byu.hbll.neon.NeonConfiguration;

import java.util.Set;

/**
 * A task to resolve a result for a direct call into a set of dependency objects.
 */
@Follows(DirectTask.class)
public class DirectProcessTask {

  @Property
  private NeonConfiguration config;

  @Intercept
  public boolean intercept(FullDocument document,
      @RootParam DocumentsRequest request) {
    // Returns true only when processing was not asked for and either a document was found or the
    // caller does not wait. For example, process=false, wait=true and a null document give false.
    return !request.isProcess() && (document != null || !request.isWait());
  }

  @Call
  public Set<Dependency> call(@Param(DirectTask.class) DocumentRequest request) {

    String id = request.getId();

    Set<Dependency> dependencies =
        config.getDependencyResolver().resolve(id);

    // Adds to the set the resolver returned, so that set must accept additions; a dependency found
    // by both paths appears once.
    dependencies.addAll(config.getDb().getDependencies(id));

    return dependencies;

  }

}

/*
 * Resolves an id to one Dependency per configured primary source name, each paired with that same
 * id; an empty name list yields an empty set.
 */
package edu.byu.hbll.neon.impl;

import edu.byu.hbll.neon.Dependency;
import edu.byu.hbll.neon.DependencyResolver;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class PassthroughDependencyResolver implements DependencyResolver {

  private List<String> primarySourceNames;

  public PassthroughDependencyResolver(List<String> primarySourceNames) {
    this.primarySourceNames = primarySourceNames;
  }

  @Override
  public Set<Dependency> resolve(String id) {
    return primarySourceNames
        .stream()
        .map(s -> new Dependency(s, id))
        .collect(Collectors.toSet());
  }
}

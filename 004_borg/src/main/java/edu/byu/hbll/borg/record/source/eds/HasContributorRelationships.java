/*
 * Holds contributor entries as a list of unwrapped HasContributor elements.
 */
package edu.byu.hbll.borg.record.source.eds;

import java.util.List;

public class HasContributorRelationships {
  public List<HasContributor> HasContributor;
}

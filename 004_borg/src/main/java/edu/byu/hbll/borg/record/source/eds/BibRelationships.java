/*
 * Holds a work's contributor links and its links to containing works.
 */
package edu.byu.hbll.borg.record.source.eds;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class BibRelationships {
  /**
   * Each list reads a wrapper element with repeated children, such as HasContributorRelationships
   * holding HasContributor elements.
   */
  @XmlElement(name = "HasContributor")
  @XmlElementWrapper(name = "HasContributorRelationships")
  public List<HasContributor> HasContributorRelationships;

  @XmlElement(name = "IsPartOf")
  @XmlElementWrapper(name = "IsPartOfRelationships")
  public List<IsPartOf> IsPartOfRelationships;
}

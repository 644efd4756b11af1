/*
 * Holds the two name sections of a person-names answer, bound from the official_name and
 * preferred_name keys. The fields are package-private, so code in this package can set them
 * without the setters.
 */
package edu.byu.hbll.byuws.client.services.personnames;

import javax.xml.bind.annotation.XmlElement;

public class PersonNames {
  @XmlElement(name = "official_name")
  OfficialName officialName;

  @XmlElement(name = "preferred_name")
  PreferredName preferredName;

  public OfficialName getOfficialName() {
    return officialName;
  }

  public void setOfficialName(OfficialName officialName) {
    this.officialName = officialName;
  }

  public PreferredName getPreferredName() {
    return preferredName;
  }

  public void setPreferredName(PreferredName preferredName) {
    this.preferredName = preferredName;
  }
}

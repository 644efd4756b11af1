/*
 * Groups the official and preferred name objects that Jackson binds from the official_name and
 * preferred_name keys; either one stays null when its key is absent.
 */
package edu.byu.hbll.byuws.client.model.identity.personnames;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Model class for the PersonNames call in the Identity web service.
 */
public class PersonNames {

  /**
   * Package-private, so code in this package can assign it directly without going through the
   * setter.
   */
  @JsonProperty(value = "official_name")
  OfficialName officialName;

  @JsonProperty(value = "preferred_name")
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

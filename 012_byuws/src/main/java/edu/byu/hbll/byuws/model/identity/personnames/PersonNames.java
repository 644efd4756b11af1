/*
 * Groups a person's official and preferred names as two nested objects bound to the official_name
 * and preferred_name JSON keys. Either one is null when its key is absent from the input.
 */
package edu.byu.hbll.byuws.model.identity.personnames;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PersonNames {

  @JsonProperty("official_name")
  private OfficialName officialName;

  @JsonProperty("preferred_name")
  private PreferredName preferredName;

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

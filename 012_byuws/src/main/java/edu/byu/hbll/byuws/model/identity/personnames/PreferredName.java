/*
 * Holds a preferred first name and the use_preferred_name_on_id_card flag, both bound by
 * @JsonProperty. PersonNames nests this object under preferred_name.
 */
package edu.byu.hbll.byuws.model.identity.personnames;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PreferredName {

  @JsonProperty("preferred_first_name")
  private String preferredFirstName;

  /**
   * Primitive, so a missing key leaves it false rather than null.
   */
  @JsonProperty("use_preferred_name_on_id_card")
  private boolean usePreferredNameOnIdCard;

  public String getPreferredFirstName() {
    return preferredFirstName;
  }

  public void setPreferredFirstName(String preferredFirstName) {
    this.preferredFirstName = preferredFirstName;
  }

  public boolean isUsePreferredNameOnIdCard() {
    return usePreferredNameOnIdCard;
  }

  public void setUsePreferredNameOnIdCard(boolean usePreferredNameOnIdCard) {
    this.usePreferredNameOnIdCard = usePreferredNameOnIdCard;
  }
}

package edu.byu.hbll.byuws.client.model.identity.personnames;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Model class for the PreferredName objects in the PersonNames call in the Identity web service.
 *
 * @see PersonNames
 */
public class PreferredName {

  /**
   * This is null when the service sends no preferred first name.
   */
  @JsonProperty(value = "preferred_first_name")
  private String preferredFirstName;

  /**
   * A primitive defaulting to false, so a missing key reads as false and cannot be told apart from
   * an explicit false.
   */
  @JsonProperty(value = "use_preferred_name_on_id_card")
  private boolean usePreferredNameOnIdCard = false;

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

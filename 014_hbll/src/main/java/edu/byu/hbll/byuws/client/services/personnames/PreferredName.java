/*
 * Binds the preferred first name and whether to print it on the ID card.
 */
package edu.byu.hbll.byuws.client.services.personnames;

import javax.xml.bind.annotation.XmlElement;

public class PreferredName {
  @XmlElement(name = "preferred_first_name")
  private String preferredFirstName;

  /**
   * This is a primitive that starts false, so a payload without this key reads as false rather
   * than null.
   */
  @XmlElement(name = "use_preferred_name_on_id_card")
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

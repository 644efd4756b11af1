package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import lombok.Data;

/** Simple call summary information about a title. */
@Data
public class CallSummary {

  /** The id of the item. */
  @XmlElement(name = "itemID")
  private String itemId;

  /** The call number of an item. */
  @XmlElement private String callNumber;

  /** The analytic Z of the item. */
  @XmlElement private String analyticZ;

  /** The display of the libraries that hold the item. */
  @XmlElement private String heldAtLibrariesDisplay;
}

/*
 * Address entry from a Symphony reply: a policy id, its description and a value.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import lombok.Data;

@Data
public class AddressInfo {

  /**
   * Maps the element addressPolicyID, whose capital ID differs from the field name.
   */
  @XmlElement(name = "addressPolicyID")
  private String addressPolicyId;

  @XmlElement private String addressPolicyDescription;

  @XmlElement private String addressValue;
}

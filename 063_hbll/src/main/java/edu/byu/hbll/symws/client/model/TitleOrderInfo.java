/*
 * JAXB-bound bean holding title order details. Lombok generates its accessors, and each field maps
 * to one XML element.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.time.LocalDate;

import lombok.Data;

@Data
public class TitleOrderInfo {

  /**
   * The element name is spelled orderLibraryID, which differs from the field name.
   */
  @XmlElement(name = "orderLibraryID")
  private String orderLibraryId;

  @XmlElement private Integer copiesOrdered;

  @XmlElement private String volumesOrdered;

  @XmlElement private String orderNote;

  @XmlElement private LocalDate orderDateReceived;
}

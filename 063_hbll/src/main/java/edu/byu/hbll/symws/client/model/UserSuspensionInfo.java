/*
 * Bean for one user suspension record bound from XML; having no @XmlRootElement, it maps element
 * content rather than a document root, and Lombok's @Data generates the accessors.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.time.LocalDate;

import lombok.Data;

@Data
public class UserSuspensionInfo {

  @XmlElement private LocalDate dateSuspended;

  @XmlElement private LocalDate dateSuspensionEnds;

  @XmlElement private Long suspensionKey;

  @XmlElement private String linkedSuspensionKey;

  /**
   * The explicit names here and on suspensionReasonID and itemID keep the uppercase ID spelling
   * used in the XML.
   */
  @XmlElement(name = "suspensionLibraryID")
  private String suspensionLibraryId;

  @XmlElement private String suspensionLibraryDescription;

  @XmlElement(name = "suspensionReasonID")
  private String suspensionReasonId;

  @XmlElement private String suspensionReasonDescription;

  @XmlElement private String suspensionType;

  @XmlElement private Integer numberOfUnits;

  @XmlElement private String title;

  @XmlElement(name = "itemID")
  private String itemId;
}

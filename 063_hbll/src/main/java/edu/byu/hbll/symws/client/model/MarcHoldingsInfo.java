/*
 * JAXB-bound holdings for one library: its ID plus its MARC entries, with Lombok accessors,
 * equality and toString.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/** The MARC holdings of a title at one library. */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
public class MarcHoldingsInfo {

  @XmlElement(name = "holdingLibraryID")
  private String holdingLibraryId;

  /**
   * Each repeated MarcEntryInfo element becomes one list entry; the field starts empty rather than
   * null.
   */
  @XmlElement(name = "MarcEntryInfo")
  private List<MarcEntryInfo> marcEntryInfo = List.of();
}

/*
 * Bibliographic record made of repeated MarcEntryInfo elements; defaults to an empty list.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

import lombok.Data;

@Data
public class BibliographicInfo {

  @XmlElement(name = "MarcEntryInfo")
  private List<MarcEntryInfo> marcEntryInfo = List.of();
}

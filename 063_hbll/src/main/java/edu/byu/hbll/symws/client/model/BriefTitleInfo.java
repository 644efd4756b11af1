package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

import lombok.Data;

/** Brief information about a title. */
@Data
public class BriefTitleInfo {

  /** The id of the title. */
  @XmlElement(name = "titleID")
  private Long titleId;

  /** The material type of the title. */
  @XmlElement private String materialType;

  /** The title of the item. */
  @XmlElement private String title;

  /** The author of the title. */
  @XmlElement private String author;

  /** The third line of the bib. */
  @XmlElement private String line3;

  /** The fourth line of the bib. */
  @XmlElement private String line4;

  /** The year of publication of the bib. */
  @XmlElement private Integer yearOfPublication;

  /** The edition of the bib. */
  @XmlElement private String edition;

  /** The number of copies on order of the bib. */
  @XmlElement private Integer copiesOnOrder;

  /** The list of ISBN numbers. */
  @XmlElement(name = "ISBN")
  private List<String> isbn = List.of();

  /** The list of SICI numbers. */
  @XmlElement(name = "SICI")
  private List<String> sici = List.of();

  /** The list of UPC numbers. */
  @XmlElement(name = "UPC")
  private List<String> upc = List.of();

  /** The oclc control number. */
  @XmlElement(name = "OCLCControlNumber")
  private String oclcControlNumber;

  /** The url of the bib. */
  @XmlElement private String url;

  /** Any useful message for the user. */
  @XmlElement private String message;

  /** The availability information of the title. */
  @XmlElement(name = "TitleAvailabilityInfo")
  private TitleAvailabilityInfo titleAvailabilityInfo;
}

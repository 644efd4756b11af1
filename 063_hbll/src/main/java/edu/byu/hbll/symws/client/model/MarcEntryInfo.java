package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The type MarcEntryInfo.
 */
@NoArgsConstructor
@ToString
@EqualsAndHashCode
public class MarcEntryInfo {

  /** The Label. */
  @Getter
  @Setter
  @XmlElement
  private String label;

  /** The Alternate label. */
  @Getter
  @Setter
  @XmlElement
  private String alternateLabel;

  /** The Entry id. */
  @Getter
  @Setter
  @XmlElement(name = "entryID")
  private String entryId;

  /** The Indicators. */
  @Getter
  @Setter
  @XmlElement
  private String indicators;

  /** The Text. */
  @Getter
  @Setter
  @XmlElement
  private String text;

  /** The Unformatted text. */
  @Getter
  @Setter
  @XmlElement
  private String unformattedText;

  /** The Entry type codes. */
  @Getter
  @Setter
  @XmlElement
  private String entryTypeCodes;

  /** The Url. */
  @Getter
  @Setter
  @XmlElement
  private String url;

  /** The Related lookup text. */
  @Getter
  @Setter
  @XmlElement
  private String relatedLookupText;

  /** The Related lookup index id. */
  @Getter
  @Setter
  @XmlElement(name = "relatedLookupIndexID")
  private String relatedLookupIndexId;

  /** The Related lookup heading type id. */
  @Getter
  @Setter
  @XmlElement(name = "relatedLookupHeadingTypeID")
  private String relatedLookupHeadingTypeId;
}

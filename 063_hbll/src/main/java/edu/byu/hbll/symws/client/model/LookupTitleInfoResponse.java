package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The type LookupTitleInfoResponse.
 */
@NoArgsConstructor
@ToString
@EqualsAndHashCode
@XmlRootElement(name = "LookupTitleInfoResponse")
public class LookupTitleInfoResponse {

  /** The Title info. */
  @Getter
  @Setter
  @XmlElement(name = "TitleInfo")
  private TitleInfo titleInfo;
}

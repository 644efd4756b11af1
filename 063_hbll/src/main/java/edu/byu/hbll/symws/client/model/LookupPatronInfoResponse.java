package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The type LookupPatronInfoResponse.
 */
@NoArgsConstructor
@ToString
@EqualsAndHashCode
@XmlRootElement(name = "LookupPatronInfoResponse")
public class LookupPatronInfoResponse {

  /** The Patron info. */
  @Getter
  @Setter
  @XmlElement
  private PatronInfo patronInfo;

  /** The Patron circulation info. */
  @Getter
  @Setter
  @XmlElement
  private PatronCirculationInfo patronCirculationInfo;

  /** The Patron address info. */
  @Getter
  @Setter
  @XmlElement
  private PatronAddressInfo patronAddressInfo;

  /** The Patron checkout info. */
  @Getter
  @Setter
  @XmlElement
  private List<PatronCheckoutInfo> patronCheckoutInfo = List.of();

  /** The Patron checkout history info. */
  @Getter
  @Setter
  @XmlElement
  private List<PatronCheckoutHistoryInfo> patronCheckoutHistoryInfo = List.of();

  /** The Patron hold info. */
  @Getter
  @Setter
  @XmlElement
  private List<PatronHoldInfo> patronHoldInfo = List.of();

  /** The Fee info. */
  @Getter
  @Setter
  @XmlElement
  private List<FeeInfo> feeInfo = List.of();

  /** The Patron status info. */
  @Getter
  @Setter
  @XmlElement
  private PatronStatusInfo patronStatusInfo;

  /** The Group info. */
  @Getter
  @Setter
  @XmlElement
  private GroupInfo groupInfo;

  /** The User suspension info. */
  @Getter
  @Setter
  @XmlElement
  private UserSuspensionInfo userSuspensionInfo;

  /** The Sms info. */
  @Getter
  @Setter
  @XmlElement
  private List<SmsInfo> smsInfo = List.of();

  /** The Photo type. */
  @Getter
  @Setter
  @XmlElement
  private String photoType;

  /** The Photo. */
  @Getter
  @Setter
  @XmlElement
  private String photo;
}

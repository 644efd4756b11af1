/*
 * Holds the reply to a patron lookup as read by JAXB. Because access is by field, each protected
 * field is filled straight from the XML element of the same name, qualified in the patron
 * namespace that the package declares, and the getters and setters only read and write those
 * fields. The class is abstract, so a concrete subclass must be the type that is unmarshalled, and
 * that subclass can reach the fields directly because they are protected.
 */
package edu.byu.hbll.symws_client_java.service.patronLookup_abstract;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * PatronLookupResponse represents the response of a patron lookup GET request, holding the response data from the API.
 * This class is never instantiated directly; version-specific patron lookup responses extend this abstract class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class PatronLookupResponse {

  /**
   * No element name is given, so the field name is the XML name; renaming this or any sibling
   * field changes which element it reads. A field whose element is absent stays null.
   */
  @XmlElement
  protected PatronInfo patronInfo;
  @XmlElement
  protected PatronCirculationInfo patronCirculationInfo;
  @XmlElement
  protected PatronAddressInfo patronAddressInfo;
  /**
   * Repeated checkout elements are gathered into this list in document order; it can be null when
   * none are present, so check before iterating.
   */
  @XmlElement
  protected List<PatronCheckoutInfo> patronCheckoutInfo;
  @XmlElement
  protected List<PatronCheckoutHistoryInfo> patronCheckoutHistoryInfo;
  @XmlElement
  protected List<PatronHoldInfo> patronHoldInfo;
  @XmlElement
  protected List<FeeInfo> feeInfo;
  @XmlElement
  protected PatronStatusInfo patronStatusInfo;
  /**
   * The element read here is groupInfo, while the matching request parameter is
   * includeUserGroupInfo; the two names differ.
   */
  @XmlElement
  protected GroupInfo groupInfo;
  @XmlElement
  protected UserSuspensionInfo userSuspensionInfo;
  @XmlElement
  protected SMSInfo smsInfo;
  /**
   * Both photo fields are kept as raw strings; nothing here decodes them.
   */
  @XmlElement
  protected String photoType;
  @XmlElement
  protected String photo;
  
  public PatronInfo getPatronInfo() {
    return patronInfo;
  }
  
  public void setPatronInfo(PatronInfo patronInfo) {
    this.patronInfo = patronInfo;
  }
  
  public PatronCirculationInfo getPatronCirculationInfo() {
    return patronCirculationInfo;
  }
  
  public void setPatronCirculationInfo(PatronCirculationInfo patronCirculationInfo) {
    this.patronCirculationInfo = patronCirculationInfo;
  }
  
  public PatronAddressInfo getPatronAddressInfo() {
    return patronAddressInfo;
  }
  
  public void setPatronAddressInfo(PatronAddressInfo patronAddressInfo) {
    this.patronAddressInfo = patronAddressInfo;
  }
  
  /**
   * Returns the list held by this object, not a copy, so changes made through it alter the
   * response.
   */
  public List<PatronCheckoutInfo> getPatronCheckoutInfo() {
    return patronCheckoutInfo;
  }
  
  public void setPatronCheckoutInfo(List<PatronCheckoutInfo> patronCheckoutInfo) {
    this.patronCheckoutInfo = patronCheckoutInfo;
  }
  
  public List<PatronCheckoutHistoryInfo> getPatronCheckoutHistoryInfo() {
    return patronCheckoutHistoryInfo;
  }
  
  public void setPatronCheckoutHistoryInfo(List<PatronCheckoutHistoryInfo> patronCheckoutHistoryInfo) {
    this.patronCheckoutHistoryInfo = patronCheckoutHistoryInfo;
  }
  
  public List<PatronHoldInfo> getPatronHoldInfo() {
    return patronHoldInfo;
  }
  
  public void setPatronHoldInfo(List<PatronHoldInfo> patronHoldInfo) {
    this.patronHoldInfo = patronHoldInfo;
  }
  
  public List<FeeInfo> getFeeInfo() {
    return feeInfo;
  }
  
  public void setFeeInfo(List<FeeInfo> feeInfo) {
    this.feeInfo = feeInfo;
  }
  
  public PatronStatusInfo getPatronStatusInfo() {
    return patronStatusInfo;
  }
  
  public void setPatronStatusInfo(PatronStatusInfo patronStatusInfo) {
    this.patronStatusInfo = patronStatusInfo;
  }
  
  public GroupInfo getGroupInfo() {
    return groupInfo;
  }
  
  public void setGroupInfo(GroupInfo groupInfo) {
    this.groupInfo = groupInfo;
  }
  
  public UserSuspensionInfo getUserSuspensionInfo() {
    return userSuspensionInfo;
  }
  
  public void setUserSuspensionInfo(UserSuspensionInfo userSuspensionInfo) {
    this.userSuspensionInfo = userSuspensionInfo;
  }
  
  public SMSInfo getSmsInfo() {
    return smsInfo;
  }
  
  public void setSmsInfo(SMSInfo smsInfo) {
    this.smsInfo = smsInfo;
  }
  
  public String getPhotoType() {
    return photoType;
  }
  
  public void setPhotoType(String photoType) {
    this.photoType = photoType;
  }
  
  public String getPhoto() {
    return photo;
  }
  
  /**
   * Under field access JAXB writes the fields itself, so setters such as this run only when code
   * calls them.
   */
  public void setPhoto(String photo) {
    this.photo = photo;
  }
  
}

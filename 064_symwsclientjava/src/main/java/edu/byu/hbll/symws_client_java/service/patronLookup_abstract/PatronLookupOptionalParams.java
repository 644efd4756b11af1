package edu.byu.hbll.symws_client_java.service.patronLookup_abstract;

import javax.ws.rs.client.WebTarget;

/**
 * Holds optional parameters for the retrieval of patron information. The default for each parameter is false except
 * for the information filter enums, which default to null. If a non-null information filter is provided, the
 * parameter will be included with the filter's value; a null filter leaves the parameter out entirely.
 */
public class PatronLookupOptionalParams {
    
  /**
   * Query parameter constant for including patron info.
   */
  public static final String QUERYPARAM_INCLUDE_PATRON_INFO = "includePatronInfo";
  
  /**
   * Query parameter constant for including patron circulation info.
   */
  public static final String QUERYPARAM_INCLUDE_PATRON_CIRCULATION_INFO = "includePatronCirculationInfo";
  
  /**
   * Query parameter constant for including patron address info.
   */
  public static final String QUERYPARAM_INCLUDE_PATRON_ADDRESS_INFO = "includePatronAddressInfo";
  
  /**
   * Query parameter constant for including patron checkout info.
   */
  public static final String QUERYPARAM_INCLUDE_PATRON_CHECKOUT_INFO = "includePatronCheckoutInfo";
  
  /**
   * Query parameter constant for including the patron's checkout history info.
   */
  public static final String QUERYPARAM_INCLUDE_PATRON_CHECKOUT_HISTORY_INFO = "includePatronHistoryInfo";
  
  /**
   * Query parameter constant for including patron hold info.
   */
  public static final String QUERYPARAM_INCLUDE_PATRON_HOLD_INFO = "includePatronHoldInfo";
  
  /**
   * Query parameter constant for including account fees.
   */
  public static final String QUERYPARAM_INCLUDE_FEE_INFO = "includeFeeInfo";
  
  /**
   * Query parameter constant for including user statuses.
   */
  public static final String QUERYPARAM_INCLUDE_PATRON_STATUS_INFO = "includePatronStatusInfo";
  
  /**
   * Query parameter constant for including user groups.
   */
  public static final String QUERYPARAM_INCLUDE_USER_GROUP_INFO = "includeUserGroupInfo";
  
  /**
   * Query parameter constant for including suspension info for the user.
   */
  public static final String QUERYPARAM_INCLUDE_USER_SUSPENSION_INFO = "includeUserSuspensionInfo";
  
  /**
   * Query parameter constant for the station library id.
   */
  public static final String QUERYPARAM_STATION_LIBRARY_ID = "stationLibraryId";
  
  /**
   * Query parameter constant for including sms information.
   */
  public static final String QUERYPARAM_INCLUDE_SMS_INFO = "includeSMSInfo";
  
  /**
   * Query parameter constant for including photo information.
   */
  public static final String QUERYPARAM_INCLUDE_PHOTO = "includePhoto";
  
  /**
   * Represents a checkout info filter.
   */
  public static enum CheckoutInfoFilter { 
    /**
     * Each constant is sent as its name through toString(), so renaming a constant changes the
     * value the server receives.
     */
    ALL, ALLEXCEPTLOST, ALLEXCEPTCLAIMEDRETURN, CLAIMEDRETURNED, LOST, OVERDUE, RENEWED, RECALLED
  }
  
  /**
   * Represents a fee info filter.
   */
  public static enum FeeInfoFilter {
    /**
     * These names are the exact query values sent for includeFeeInfo, so renaming one changes the
     * request.
     */
    UNPAID_FEES, UNPAID_FEES_AND_PAYMENTS, PAID_FEES, PAID_FEES_AND_PAYMENTS,
    ALL_FEES, ALL_FEES_AND_PAYMENTS
  }
  
  /**
   * Represents a hold info filter.
   */
  public static enum HoldInfoFilter {
    /**
     * These names are the exact query values sent for includePatronHoldInfo, so renaming one
     * changes the request.
     */
    ALL, AVAILABLE, COUNT_ONLY, ACTIVE, INACTIVE, RECALLED, RESERVE, UNAVAILABLE
  }

  /**
   * Boolean flags are always sent, even when false, so the server always gets an explicit value
   * for each of them.
   */
  private boolean patronInfo = false;
  private boolean patronCirculationInfo = false;
  private boolean patronAddressInfo = false;
  /**
   * The three filter fields are the only nullable settings; null means the matching parameter is
   * left out of the request entirely.
   */
  private CheckoutInfoFilter patronCheckoutInfo = null;
  private boolean patronCheckoutHistoryInfo = false;
  private HoldInfoFilter patronHoldInfo = null;
  private FeeInfoFilter feeInfo = null;
  private boolean patronStatusInfo = false;
  private boolean userGroupInfo = false;
  private boolean userSuspensionInfo = false;
  private boolean smsInfo = false;
  private boolean photo = false;

  /**
   * Sets the param for inclusion of patron info.
   * 
   * @param include true if the info is to be included in the response.
   * @return updated instance of this object.
   */
  public PatronLookupOptionalParams patronInfo(boolean include) {
    patronInfo = include;
    return this;
  }

  /**
   * Sets the param for inclusion of patron circulation info.
   * 
   * @param include true if the info is to be included in the response.
   * @return updated instance of this object.
   */
  public PatronLookupOptionalParams patronCirculationInfo(boolean include) {
    patronCirculationInfo = include;
    return this;
  }

  /**
   * Sets the param for inclusion of patron address info.
   * 
   * @param include true if the info is to be included in the response.
   * @return updated instance of this object.
   */
  public PatronLookupOptionalParams patronAddressInfo(boolean include) {
    patronAddressInfo = include;
    return this;
  }

  /**
   * Sets the param for inclusion of patron checkout info.
   *
   * @param filter the checkout info filter to apply. If null, no patron checkout info will be included.
   * @return updated instance of this object.
   */
  public PatronLookupOptionalParams patronCheckoutInfo(CheckoutInfoFilter filter) {
    // Passing null clears an earlier filter, so the checkout parameter is dropped again.
    patronCheckoutInfo = filter;
    return this;
  }

  /**
   * Sets the param for inclusion of patron checkout history info.
   * 
   * @param include true if the info is to be included in the response.
   * @return updated instance of this object.
   */
  public PatronLookupOptionalParams patronCheckoutHistoryInfo(boolean include) {
    patronCheckoutHistoryInfo = include;
    return this;
  }

  /**
   * Sets the param for inclusion of patron hold info.
   *
   * @param filter the hold info filter to apply. If null, no hold info will be included.
   * @return updated instance of this object.
   */
  public PatronLookupOptionalParams patronHoldInfo(HoldInfoFilter filter) {
    // Passing null clears an earlier filter, so the hold parameter is dropped again.
    patronHoldInfo = filter;
    return this;
  }
  
  /**
   * Sets the param for the inclusion of patron fee info.
   * 
   * @param filter the fee info filter to apply. If null, no fee/payment info will be included.
   * @return updated instance of this object.
   */
  public PatronLookupOptionalParams feeInfo(FeeInfoFilter filter) {
    // Passing null clears an earlier filter, so the fee parameter is dropped again.
    feeInfo = filter;
    return this;
  }
  
  /**
   * Sets the param for inclusion of patron status info.
   * 
   * @param include true if the info is to be included in the response.
   * @return updated instance of this object.
   */
  public PatronLookupOptionalParams patronStatusInfo(boolean include) {
    patronStatusInfo = include;
    return this;
  }
  
  /**
   * Sets the param for inclusion of user group info.
   * 
   * @param include true if the info is to be included in the response.
   * @return updated instance of this object.
   */
  public PatronLookupOptionalParams userGroupInfo(boolean include) {
    userGroupInfo = include;
    return this;
  }
  
  /**
   * Sets the param for inclusion of user suspension info.
   *
   * @param include true if the info is to be included in the response.
   * @return updated instance of this object.
   */
  public PatronLookupOptionalParams userSuspensionInfo(boolean include) {
    userSuspensionInfo = include;
    return this;
  }
  
  /**
   * Sets the param for inclusion of sms info.
   *
   * @param include true if the info is to be included in the response.
   * @return updated instance of this object.
   */
  public PatronLookupOptionalParams smsInfo(boolean include) {
    smsInfo = include;
    return this;
  }
  
  /**
   * Sets the param for inclusion of photo info.
   *
   * @param include true if the info is to be included in the response.
   * @return updated instance of this object.
   */
  public PatronLookupOptionalParams photo(boolean include) {
    photo = include;
    return this;
  }

  /**
   * Uses the given WebTarget to apply the optional param fields and values.
   * 
   * @param webTarget the WebTarget to apply the parameters to.
   * @return a copy of the given WebTarget, updated with the query params specific to the optional params of this object.
   */
  public WebTarget applyInclusionParams(WebTarget webTarget) {
    // WebTarget.queryParam returns a new target, so each result must be reassigned; the caller's
    // target is left unchanged. Calling this on a target that already has these parameters adds a
    // second value instead of replacing the first. The checkout history flag goes out as
    // includePatronHistoryInfo, not under its constant's name.
    webTarget = webTarget.queryParam(QUERYPARAM_INCLUDE_PATRON_INFO, patronInfo)
                          .queryParam(QUERYPARAM_INCLUDE_PATRON_CIRCULATION_INFO, patronCirculationInfo)
                          .queryParam(QUERYPARAM_INCLUDE_PATRON_ADDRESS_INFO, patronAddressInfo)
                          .queryParam(QUERYPARAM_INCLUDE_PATRON_CHECKOUT_HISTORY_INFO, patronCheckoutHistoryInfo)
                          .queryParam(QUERYPARAM_INCLUDE_PATRON_STATUS_INFO, patronStatusInfo)
                          .queryParam(QUERYPARAM_INCLUDE_USER_GROUP_INFO, userGroupInfo)
                          .queryParam(QUERYPARAM_INCLUDE_USER_SUSPENSION_INFO, userSuspensionInfo)
                          .queryParam(QUERYPARAM_INCLUDE_SMS_INFO, smsInfo)
                          .queryParam(QUERYPARAM_INCLUDE_PHOTO, photo);
    
    // The null checks keep an unset filter from being sent at all, which matches the class
    // contract.
    if (patronCheckoutInfo != null)
      webTarget = webTarget.queryParam(QUERYPARAM_INCLUDE_PATRON_CHECKOUT_INFO, patronCheckoutInfo);
    
    if (patronHoldInfo != null)
      webTarget = webTarget.queryParam(QUERYPARAM_INCLUDE_PATRON_HOLD_INFO, patronHoldInfo);
    
    if (feeInfo != null)
      webTarget = webTarget.queryParam(QUERYPARAM_INCLUDE_FEE_INFO, feeInfo);
    
    return webTarget;
  }

  /**
   * Lists every field, with unset filters shown as null, so the exact request settings can be
   * logged.
   */
  @Override
  public String toString() {
    return "PatronLookupParams [patronInfo=" + patronInfo + ", patronCirculationInfo="
        + patronCirculationInfo + ", patronAddressInfo=" + patronAddressInfo + ", patronCheckoutInfo="
        + patronCheckoutInfo + ", patronCheckoutHistoryInfo=" + patronCheckoutHistoryInfo
        + ", patronHoldInfo=" + patronHoldInfo + ", feeInfo=" + feeInfo + ", patronStatusInfo="
        + patronStatusInfo + ", userGroupInfo=" + userGroupInfo
        + ", userSuspensionInfo=" + userSuspensionInfo + ", smsInfo=" + smsInfo + ", photo=" + photo + "]";
  }

}

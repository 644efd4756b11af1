package edu.byu.hbll.symws_client_java.services.createMyHold;

import edu.byu.hbll.symws_client_java.SymwsClientConfig;
import edu.byu.hbll.symws_client_java.SymwsClientException;

import java.net.URI;
import java.time.LocalDate;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/**
 * Client for calls to the CreateMyHold service. <b/>
 * <b/>
 * <code>/rest/patron/createMyHold</code> <b/>
 * <b/>
 * <b>Implementation Notes:</b><br/>
 * -Parameter Input Order:<br/>
 * titleKey and itemID: exactly one must be specified<br/>
 * pickupLibraryID and mailServiceID: exactly one must be specified<br/>
 * callNumber (optional)<br/>
 * holdType (optional)<br/>
 * holdRange (optional)<br/>
 * expiresDate (optional)<br/>
 * suspendStartDate (optional)<br/>
 * suspendEndDate (optional)<br/>
 * comment (optional)<br/>
 * 
 * @see SymwsClientConfig
 * @see SymwsClientException
 * 
 */
public class CreateMyHoldClient {

  public static final String SERVICE_PATH = "/rest/patron/createMyHold";

  // parameter names
  public static final String QUERYPARAM_TITLE_KEY = "titleKey";
  public static final String QUERYPARAM_ITEM_ID = "itemID";
  public static final String QUERYPARAM_PICKUP_LIBRARY_ID = "pickupLibraryID";
  public static final String QUERYPARAM_MAIL_SERVICE_ID = "mailServiceID";

  // Client for HTTP calls
  private static Client client = ClientBuilder.newClient();

  // Symws configuration
  private SymwsClientConfig symwsClientConfig;

  /**
   * Constructor.
   * 
   * @param symwsClientConfig
   *          Symws configuration
   */
  public CreateMyHoldClient(SymwsClientConfig symwsClientConfig) {
    this.symwsClientConfig = symwsClientConfig;
  }

  /**
   * Use this operation to create a hold for pickup on a title.
   * 
   * @param titleKey
   *          REQUIRED. Identifies the title that the hold is being placed on
   * @param pickupLibraryId
   *          REQUIRED. The library where the item will be delivered (non-empty
   *          String)
   * @param optionalParams
   *          Optional parameters to include in the request
   * @return Long. The hold key.
   * @throws SymwsClientException
   *           on structured service unavailability, error, or unintelligible
   *           responses
   */
  public Long createTitleHoldForPickup(Long titleKey, String pickupLibraryId,
          OptionalParams optionalParams) throws SymwsClientException {
    // Null and negative keys are rejected before any request is built. Zero passes this check.
    if (titleKey == null || titleKey < 0) {
      throw new IllegalArgumentException("titleKey must be a positive whole number");
    }
    // Empty is refused as well as null, so the request never carries an empty pickupLibraryID
    // value.
    if (pickupLibraryId == null || pickupLibraryId.isEmpty()) {
      throw new IllegalArgumentException("pickupLibraryId must be a non-empty String");
    }

    // The numeric key is turned into a String so that all four public methods can share the
    // String-typed helper.
    return createHold(QUERYPARAM_TITLE_KEY, Long.toString(titleKey), QUERYPARAM_PICKUP_LIBRARY_ID,
            pickupLibraryId, optionalParams);
  }

  /**
   * Use this operation to create a hold for pickup on a specific item.
   * 
   * @param itemId
   *          REQUIRED. Identifies the item that the hold is being placed on
   * @param pickupLibraryId
   *          REQUIRED. The library where the item will be delivered (non-empty
   *          String)
   * @param optionalParams
   *          Optional parameters to include in the request
   * @return Long. The hold key.
   * @throws SymwsClientException
   *           on structured service unavailability, error, or unintelligible
   *           responses
   */
  public Long createItemHoldForPickup(String itemId, String pickupLibraryId,
          OptionalParams optionalParams) throws SymwsClientException {
    // Item IDs are plain strings, so only null and empty are refused here. Whitespace-only values
    // pass.
    if (itemId == null || itemId.isEmpty()) {
      throw new IllegalArgumentException("itemId must be a non-empty String");
    }
    if (pickupLibraryId == null || pickupLibraryId.isEmpty()) {
      throw new IllegalArgumentException("pickupLibraryId must be a non-empty String");
    }

    return createHold(QUERYPARAM_ITEM_ID, itemId, QUERYPARAM_PICKUP_LIBRARY_ID, pickupLibraryId,
            optionalParams);
  }

  /**
   * Use this operation to create a hold for mailing on a title.
   * 
   * @param titleKey
   *          REQUIRED. Identifies the title that the hold is being placed on
   * @param mailServiceId
   *          REQUIRED. The mailing service level (non-empty String)
   * @param optionalParams
   *          Optional parameters to include in the request
   * @return Long. The hold key.
   * @throws SymwsClientException
   *           on structured service unavailability, error, or unintelligible
   *           responses
   */
  public Long createTitleHoldForMailing(Long titleKey, String mailServiceId,
          OptionalParams optionalParams) throws SymwsClientException {
    // The same checks as the pickup variant, with the mail service ID in place of the library.
    if (titleKey == null || titleKey < 0) {
      throw new IllegalArgumentException("titleKey must be a positive whole number");
    }
    if (mailServiceId == null || mailServiceId.isEmpty()) {
      throw new IllegalArgumentException("mailServiceId must be a non-empty String");
    }

    return createHold(QUERYPARAM_TITLE_KEY, Long.toString(titleKey), QUERYPARAM_MAIL_SERVICE_ID,
            mailServiceId, optionalParams);
  }

  /**
   * Use this operation to create a hold for mailing on a specific item.
   * 
   * @param itemId
   *          REQUIRED. Identifies the item that the hold is being placed on
   * @param mailServiceId
   *          REQUIRED. The mailing service level (non-empty String)
   * @param optionalParams
   *          Optional parameters to include in the request
   * @return Long. The hold key.
   * @throws SymwsClientException
   *           on structured service unavailability, error, or unintelligible
   *           responses
   */
  public Long createItemHoldForMailing(String itemId, String mailServiceId,
          OptionalParams optionalParams) throws SymwsClientException {
    // Item and mail service IDs are both strings, so only null and empty are refused.
    if (itemId == null || itemId.isEmpty()) {
      throw new IllegalArgumentException("itemId must be a non-empty String");
    }
    if (mailServiceId == null || mailServiceId.isEmpty()) {
      throw new IllegalArgumentException("mailServiceId must be a non-empty String");
    }

    return createHold(QUERYPARAM_ITEM_ID, itemId, QUERYPARAM_MAIL_SERVICE_ID, mailServiceId,
            optionalParams);
  }

  /**
   * Each public method passes exactly one identifier pair (titleKey or itemID) and exactly one
   * delivery pair (pickupLibraryID or mailServiceID). This keeps the service rule of one of each
   * without further checks here.
   */
  private Long createHold(String identifierKey, String identifierValue, String deliveryKey,
          String deliveryValue, OptionalParams optionalParams) throws SymwsClientException {
    URI uri = UriBuilder.fromUri(symwsClientConfig.getRootUri()).path(SERVICE_PATH).build();

    // A null optionalParams is replaced by an empty one, which adds nothing to the target, so
    // callers may pass null.
    if (optionalParams == null) {
      optionalParams = new OptionalParams();
    }

    // WebTarget is immutable, so every queryParam returns a new target and the calls must stay
    // chained. The optional parameters are added first and the required pairs after them.
    Response response = optionalParams
            .applyInclusionParams(client.target(uri))
            .queryParam(identifierKey, identifierValue)
            .queryParam(deliveryKey, deliveryValue)
            .request()
            .header("x-sirs-clientID", symwsClientConfig.getClientId())
            .header("x-sirs-sessionToken", symwsClientConfig.getSessionToken()).get();

    // Any status other than 200 becomes a SymwsClientException carrying the URI and the response.
    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new SymwsClientException(uri, response);
    }

    // The body is read as the new hold key. A body that cannot be mapped to Long makes readEntity
    // throw a ProcessingException.
    Long responseValue = response.readEntity(Long.class);

    return responseValue;
  }

  /**
   * A builder for all the optional parameters to be included in the request.
   * 
   */
  public static class OptionalParams {

    // Optional parameter names
    public static final String QUERYPARAM_CALL_NUMBER = "callNumber";
    public static final String QUERYPARAM_HOLD_TYPE = "holdType";
    public static final String QUERYPARAM_HOLD_RANGE = "holdRange";
    public static final String QUERYPARAM_EXPIRES_DATE = "expiresDate";
    public static final String QUERYPARAM_SUSPEND_START_DATE = "suspendStartDate";
    public static final String QUERYPARAM_SUSPEND_END_DATE = "suspendEndDate";
    public static final String QUERYPARAM_COMMENT = "comment";

    // Optional parameters
    private String callNumber;
    /**
     * Every field stays null until its setter is called, and a null field means its parameter is
     * left out of the request.
     */
    private HoldType holdType;
    private HoldRange holdRange;
    private LocalDate expiresDate;
    private LocalDate suspendStartDate;
    private LocalDate suspendEndDate;
    private String comment;

    /**
     * If placing hold on a distributed call number, then specifying the desired
     * call number is required.
     * 
     * @param callNumber
     *          a call number
     * @return this
     */
    public OptionalParams callNumber(String callNumber) {
      // Each setter overwrites the previous value and returns this for chaining. Passing null
      // removes the parameter again.
      this.callNumber = callNumber;
      return this;
    }

    /**
     * The hold type. See {@link HoldType}.
     * 
     * @param holdType
     *          a hold type
     * @return this
     */
    public OptionalParams holdType(HoldType holdType) {
      this.holdType = holdType;
      return this;
    }

    /**
     * The hold range. See {@link HoldRange}.
     * 
     * @param holdRange
     *          a hold range
     * @return this
     */
    public OptionalParams holdRange(HoldRange holdRange) {
      this.holdRange = holdRange;
      return this;
    }

    /**
     * The date when the hold both expires and is purged.
     * 
     * @param expiresDate
     *          an expires date
     * @return this
     */
    public OptionalParams expiresDate(LocalDate expiresDate) {
      this.expiresDate = expiresDate;
      return this;
    }

    /**
     * The date that the hold should be suspended. If indefinitely suspending,
     * leave this parameter blank.
     * 
     * @param suspendStartDate
     *          a suspend start date
     * @return this
     */
    public OptionalParams suspendStartDate(LocalDate suspendStartDate) {
      // The start and end dates are not checked against each other here and are sent exactly as
      // given.
      this.suspendStartDate = suspendStartDate;
      return this;
    }

    /**
     * The date that the hold should be reactivated. If indefinitely
     * suspending, leave this parameter blank.
     * 
     * @param suspendEndDate
     *          a suspend end date
     * @return this
     */
    public OptionalParams suspendEndDate(LocalDate suspendEndDate) {
      this.suspendEndDate = suspendEndDate;
      return this;
    }

    /**
     * Enables the patron to add a note to their hold.
     * 
     * @param comment
     *          a comment
     * @return this
     */
    public OptionalParams comment(String comment) {
      this.comment = comment;
      return this;
    }

    // helper Method adds optional params to WebTarget if applicable
    public WebTarget applyInclusionParams(WebTarget webTarget) {
      // Each non-null field adds one query parameter. The result must be reassigned because
      // queryParam returns a new target rather than changing the current one.
      if (callNumber != null) {
        webTarget = webTarget.queryParam(QUERYPARAM_CALL_NUMBER, callNumber);
      }
      if (holdType != null) {
        // Enum values are sent through toString, so the constant name goes on the wire, e.g.
        // HoldType.TITLE becomes holdType=TITLE.
        webTarget = webTarget.queryParam(QUERYPARAM_HOLD_TYPE, holdType);
      }
      if (holdRange != null) {
        webTarget = webTarget.queryParam(QUERYPARAM_HOLD_RANGE, holdRange);
      }
      if (expiresDate != null) {
        // LocalDate.toString produces the ISO-8601 yyyy-MM-dd form, which is what is sent.
        webTarget = webTarget.queryParam(QUERYPARAM_EXPIRES_DATE, expiresDate);
      }
      if (suspendStartDate != null) {
        webTarget = webTarget.queryParam(QUERYPARAM_SUSPEND_START_DATE, suspendStartDate);
      }
      if (suspendEndDate != null) {
        webTarget = webTarget.queryParam(QUERYPARAM_SUSPEND_END_DATE, suspendEndDate);
      }
      if (comment != null) {
        // The comment is sent as given. The JAX-RS builder percent-encodes spaces and reserved
        // characters.
        webTarget = webTarget.queryParam(QUERYPARAM_COMMENT, comment);
      }
      return webTarget;
    }
  }

}

/*
 * Places a hold for the logged-in patron through the placeMyHold service endpoint. Both public
 * methods pass an identifier name and value to placeHold. placeHold turns the shared
 * OptionalParams into query parameters with SymwsClient.toMap, appends the identifier, builds a
 * URI relative to the endpoint, and sends it through the injected SymwsClient. The same
 * OptionalParams instance is reused for every hold this client places.
 */
package edu.byu.hbll.symws.client.service;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_EMPTY;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import edu.byu.hbll.symws.client.SymwsClient;
import edu.byu.hbll.symws.client.SymwsClientException;
import edu.byu.hbll.symws.client.model.HoldRange;
import edu.byu.hbll.symws.client.model.HoldType;
import edu.byu.hbll.symws.client.model.PlaceMyHoldResponse;

import java.net.URI;
import java.time.LocalDate;

import lombok.Builder;
import lombok.RequiredArgsConstructor;
import lombok.Value;

import org.springframework.util.MultiValueMap;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Place an item on hold on behalf the logged-in patron.
 *
 * <p>Place an item on hold for the logged in session user.
 */
@RequiredArgsConstructor
public class PlaceMyHoldClient {

  // Service endpoint
  private static final String ENDPOINT = "rest/patron/placeMyHold";

  private final SymwsClient client;
  /**
   * Fixed at construction, so every hold from this instance carries the same options; pass
   * OptionalParams.NONE to send none.
   */
  private final OptionalParams optionalParams;

  /** Place a title hold. */
  public PlaceMyHoldResponse placeTitleHold(long titleKey) throws SymwsClientException {
    // The numeric key is sent as its decimal string under the titleKey parameter.
    return placeHold("titleKey", Long.toString(titleKey));
  }

  /** Place an item hold. */
  public PlaceMyHoldResponse placeItemHold(String itemId) throws SymwsClientException {
    return placeHold("itemID", itemId);
  }

  /**
   * idType is the literal query-parameter name the service expects, either titleKey or itemID.
   */
  private PlaceMyHoldResponse placeHold(String idType, String idValue) throws SymwsClientException {
    // Get parameters
    MultiValueMap<String, String> params = SymwsClient.toMap(optionalParams);
    params.add(idType, idValue);

    // Make request
    URI endpoint = UriComponentsBuilder.fromUriString(ENDPOINT).queryParams(params).build().toUri();
    // The service reply is mapped into PlaceMyHoldResponse.
    return client.exchange(endpoint, PlaceMyHoldResponse.class);
  }

  /** Optional parameters for placing a hold. */
  @Value
  @Builder
  @JsonInclude(NON_EMPTY)
  public static class OptionalParams {

    /** Default optional parameters. */
    public static final OptionalParams NONE = OptionalParams.builder().build();

    private String callNumber;
    private HoldType holdType;
    private HoldRange holdRange;
    /**
     * Jackson writes this field under the service's name pickupLibraryID, and NON_EMPTY leaves
     * null fields out.
     */
    @JsonProperty("pickupLibraryID")
    private String pickupLibraryId;

    @JsonProperty("mailServiceID")
    private String mailServiceId;

    private LocalDate expiresDate;
    private LocalDate suspendStartDate;
    private LocalDate suspendEndDate;
    private String comment;
  }
}

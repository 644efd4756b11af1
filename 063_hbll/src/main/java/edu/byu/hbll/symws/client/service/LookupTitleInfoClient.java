/*
 * Looks up a title record in SYMWS by title ID or item ID. Each public method passes one ID name
 * and value to a shared helper. The helper turns the optional parameters into a query map through
 * SymwsClient, adds the ID and builds a relative URI. It then sends the request through
 * SymwsClient and returns only the title info from the response.
 */
package edu.byu.hbll.symws.client.service;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_EMPTY;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import edu.byu.hbll.symws.client.SymwsClient;
import edu.byu.hbll.symws.client.SymwsClientException;
import edu.byu.hbll.symws.client.model.LookupTitleInfoResponse;
import edu.byu.hbll.symws.client.model.MarcEntryFilter;
import edu.byu.hbll.symws.client.model.ShowShadowedOption;
import edu.byu.hbll.symws.client.model.TitleInfo;

import java.net.URI;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Value;

import org.springframework.util.MultiValueMap;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Client for accessing the lookupTitleInfo endpoint in SYMWS.
 */
@AllArgsConstructor
public class LookupTitleInfoClient {

  private static final String ENDPOINT = "rest/standard/lookupTitleInfo";

  private final SymwsClient client;

  private final OptionalParams optionalParams;

  /**
   * The number is sent as its decimal text, so 42 becomes titleID=42.
   */
  public TitleInfo lookupWithTitleId(long titleId) throws SymwsClientException {
    return lookupTitleInfo("titleID", String.valueOf(titleId));
  }

  public TitleInfo lookupWithTitleId(String titleId) throws SymwsClientException {
    return lookupTitleInfo("titleID", titleId);
  }

  /**
   * Same path as the title lookups, but the value goes out under itemID.
   */
  public TitleInfo lookupWithItemId(String itemId) throws SymwsClientException {
    return lookupTitleInfo("itemID", itemId);
  }

  private TitleInfo lookupTitleInfo(String idType, String idValue) throws SymwsClientException {

    // A new map is built on each call, so adding the ID never changes the shared optionalParams.
    MultiValueMap<String, String> params = SymwsClient.toMap(optionalParams);
    // Spring's add appends to the key's value list rather than replacing it.
    params.add(idType, idValue);

    // Each map entry becomes a query parameter, and a key with several values is repeated.
    URI endpoint = UriComponentsBuilder.fromUriString(ENDPOINT).queryParams(params).build().toUri();
    LookupTitleInfoResponse response =
        client.exchange(endpoint, LookupTitleInfoResponse.class);

    return response.getTitleInfo();
  }

  /**
   * Optional parameters for the lookupTitleInfo service call.
   */
  @Value
  @Builder
  @JsonInclude(NON_EMPTY)
  public static class OptionalParams {

    /**
     * Every field of NONE is null, so under NON_EMPTY Jackson writes none of them.
     */
    public static final OptionalParams NONE = OptionalParams.builder().build();
    private String libraryFilter;
    private Boolean includeAvailabilityInfo;
    private Boolean includeItemInfo;
    private Boolean includeCatalogingInfo;
    private Boolean includeOrderInfo;
    /**
     * Jackson uses this name, not the field name, when it serializes the object.
     */
    @JsonProperty("includeOPACInfo")
    private Boolean includeOpacInfo;
    private Boolean includeBoundTogether;
    private Boolean includeMarcHoldings;
    private MarcEntryFilter marcEntryFilter;
    @JsonProperty("marcEntryID")
    private String marcEntryId;
    private Boolean includeRelatedSearchInfo;
    private Boolean includeCallNumberSummary;
    private Boolean includeItemCategory;
    private ShowShadowedOption includeShadowed;
  }
}

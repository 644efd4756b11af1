/*
 * Fetches a patron record from the lookupPatronInfo endpoint by one of three kinds of identifier.
 * Each public method only picks the query key (userID, alternateID or webAuthID) and hands off to
 * lookupPatronInfo. That method turns the optional parameters into a query map, adds the
 * identifier and sends the request through the shared SymwsClient, which maps the reply to
 * LookupPatronInfoResponse. The optional parameters are fixed when the client is constructed, so
 * every lookup from one instance asks for the same extra sections.
 */
package edu.byu.hbll.symws.client.service;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import edu.byu.hbll.symws.client.SymwsClient;
import edu.byu.hbll.symws.client.SymwsClientException;
import edu.byu.hbll.symws.client.model.CheckoutInfoFilter;
import edu.byu.hbll.symws.client.model.FeeInfoFilter;
import edu.byu.hbll.symws.client.model.HoldInfoFilter;
import edu.byu.hbll.symws.client.model.LookupPatronInfoResponse;

import java.net.URI;

import lombok.Builder;
import lombok.RequiredArgsConstructor;
import lombok.Value;

import org.springframework.util.MultiValueMap;
import org.springframework.web.util.UriComponentsBuilder;

@RequiredArgsConstructor
public class LookupPatronInfoClient {

  private static final String ENDPOINT = "rest/patron/lookupPatronInfo";

  private final SymwsClient client;
  private final OptionalParams optionalParams;

  public LookupPatronInfoResponse lookupWithUserId(String uid) throws SymwsClientException {
    return lookupPatronInfo("userID", uid);
  }

  public LookupPatronInfoResponse lookupWithAlternateId(String aid) throws SymwsClientException {
    return lookupPatronInfo("alternateID", aid);
  }

  public LookupPatronInfoResponse lookupWithWebAuthId(String waid) throws SymwsClientException {
    return lookupPatronInfo("webAuthID", waid);
  }

  private LookupPatronInfoResponse lookupPatronInfo(String key, String value)
      throws SymwsClientException {
    MultiValueMap<String, String> params = SymwsClient.toMap(optionalParams);
    // The identifier is added after the optional settings, so lookupWithUserId("123") sends
    // userID=123 alongside whatever options are set.
    params.add(key, value);

    // ENDPOINT has no scheme or host, so the built URI is relative and holds only the path and
    // query string.
    URI endpoint = UriComponentsBuilder.fromUriString(ENDPOINT).queryParams(params).build().toUri();
    return client.exchange(endpoint, LookupPatronInfoResponse.class);
  }

  @Value
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @Builder
  public static class OptionalParams {

    /**
     * Every field of NONE is null, so under NON_EMPTY it serializes to no options at all.
     */
    public static final OptionalParams NONE = builder().build();

    private final Boolean includePatronInfo;
    private final Boolean includePatronCirculationInfo;
    private final Boolean includePatronAddressInfo;
    private final CheckoutInfoFilter includePatronCheckoutInfo;
    private final Boolean includePatronHistoryInfo;
    private final HoldInfoFilter includePatronHoldInfo;
    private final FeeInfoFilter includeFeeInfo;
    private final Boolean includePatronStatusInfo;
    private final Boolean includeUserGroupInfo;
    private final Boolean includeUserSuspensionInfo;
    /**
     * The wire name uses capital SMS, which the field's own casing would not produce.
     */
    @JsonProperty("includeSMSInfo")
    private final Boolean includeSmsInfo;
    private final Boolean includePhoto;
  }
}

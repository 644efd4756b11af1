/*
 * Fetches the calling patron's account information from the lookupMyAccountInfo REST endpoint and
 * returns it as a LookupPatronInfoResponse. The optional parameters become a query map once and
 * are reused for every later call.
 */
package edu.byu.hbll.symws.client.service;

import edu.byu.hbll.symws.client.SymwsClient;
import edu.byu.hbll.symws.client.SymwsClientException;
import edu.byu.hbll.symws.client.model.LookupPatronInfoResponse;

import java.net.URI;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.springframework.util.MultiValueMap;
import org.springframework.web.util.UriComponentsBuilder;

@RequiredArgsConstructor
public class LookupMyAccountInfoClient {

  private static final String ENDPOINT = "rest/patron/lookupMyAccountInfo";

  private final SymwsClient client;

  private final LookupPatronInfoClient.OptionalParams optionalParams;

  /**
   * The getter is lazy, so toMap reads optionalParams only at the first lookup, after the
   * constructor has set it, and the map is then cached for later calls.
   */
  @Getter(value = AccessLevel.PRIVATE, lazy = true)
  private final MultiValueMap<String, String> params = SymwsClient.toMap(optionalParams);

  /**
   * Lookup my patron account information.
   *
   * @return LookupPatronInfoResponse object
   * @throws SymwsClientException if any error occurs returned from the client attempting to make
   *     the request
   */
  public LookupPatronInfoResponse lookup() throws SymwsClientException {
    URI endpoint = UriComponentsBuilder.fromUriString(ENDPOINT).queryParams(getParams()).build().toUri();
    return client.exchange(endpoint, LookupPatronInfoResponse.class);
  }
}

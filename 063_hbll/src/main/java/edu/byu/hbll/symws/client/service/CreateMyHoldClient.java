package edu.byu.hbll.symws.client.service;

import edu.byu.hbll.symws.client.SymwsClient;
import edu.byu.hbll.symws.client.SymwsClientException;

import java.net.URI;

import lombok.RequiredArgsConstructor;

import org.springframework.util.MultiValueMap;
import org.springframework.web.util.UriComponentsBuilder;

@RequiredArgsConstructor
public class CreateMyHoldClient {

  private static final String ENDPOINT = "rest/patron/createMyHold";

  private final SymwsClient client;

  private final PlaceMyHoldClient.OptionalParams optionalParams;

  /**
   * Creates a title hold.
   *
   * @param titleKey the title key
   * @return the hold key
   * @throws SymwsClientException if any error occurs returned from the client attempting to
   *     make the request
   */
  public long createTitleHold(long titleKey) throws SymwsClientException {
    return createHold("titleKey", Long.toString(titleKey));
  }

  /**
   * Creates an item hold.
   *
   * @param itemId the item id
   * @return the hold key
   * @throws SymwsClientException if any error occurs returned from the client attempting to
   *     make the request
   */
  public long createItemHold(String itemId) throws SymwsClientException {
    // The service spells this parameter itemID, unlike the titleKey form above.
    return createHold("itemID", itemId);
  }

  /**
   * Each hold is built from the optional params plus exactly one identifier, and idType is the
   * query parameter name.
   */
  private long createHold(String idType, String idValue) throws SymwsClientException {
    MultiValueMap<String, String> params = SymwsClient.toMap(optionalParams);

    // add appends, so if optionalParams already holds this key, both values are sent.
    params.add(idType, idValue);

    URI endpoint =
        UriComponentsBuilder.fromUriString(ENDPOINT).queryParams(params).build().toUri();
    // A non-numeric or empty body throws NumberFormatException, not SymwsClientException.
    return Long.parseLong(client.exchange(endpoint, String.class));
  }
}

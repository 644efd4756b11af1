package edu.byu.hbll.symws.client.service;

import edu.byu.hbll.symws.client.SymwsClient;
import edu.byu.hbll.symws.client.SymwsClientException;
import edu.byu.hbll.symws.client.model.ItemStatusInfo;

import java.net.URI;

import lombok.RequiredArgsConstructor;

import org.springframework.web.util.UriComponentsBuilder;

@RequiredArgsConstructor
public class LookupItemStatusClient {

  private static final String ENDPOINT = "rest/circulation/lookupItemStatus";

  private final SymwsClient client;

  /**
   * Lookup an item status.
   *
   * @param itemId the item id
   * @return the item status information
   * @throws SymwsClientException if any error occurs returned from the client attempting to
   *     make the request
   */
  public ItemStatusInfo lookup(String itemId) throws SymwsClientException {
    // The parameter is spelled itemID, as the service expects.
    URI endpoint =
        UriComponentsBuilder.fromUriString(ENDPOINT).queryParam("itemID", itemId).build().toUri();
    // The response body maps straight into ItemStatusInfo, with no further checks here.
    return client.exchange(endpoint, ItemStatusInfo.class);
  }
}

package edu.byu.hbll.symws.client.service;

import edu.byu.hbll.symws.client.SymwsClient;
import edu.byu.hbll.symws.client.SymwsClientException;

import java.net.URI;

import lombok.RequiredArgsConstructor;

import org.springframework.web.util.UriComponentsBuilder;

@RequiredArgsConstructor
public class CancelMyHoldClient {

  private static final String ENDPOINT = "rest/patron/cancelMyHold";

  private final SymwsClient client;

  /**
   * Cancels a hold.
   *
   * @param holdKey the hold key
   * @return true if canceled, false otherwise
   * @throws SymwsClientException if any error occurs returned from the client attempting to
   *     make the request
   */
  public boolean cancelHold(long holdKey) throws SymwsClientException {
    URI endpoint =
        UriComponentsBuilder.fromUriString(ENDPOINT).queryParam("holdKey", holdKey).build().toUri();
    // Any body other than "true", in any letter case, including null, parses as false. An
    // unexpected reply therefore reads as not canceled rather than as an error.
    return Boolean.parseBoolean(client.exchange(endpoint, String.class));
  }
}

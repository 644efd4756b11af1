/*
 * Asks the lookupSessionInfo endpoint about the current session. The request has no query
 * parameters and goes through exchangeOnce, whereas the patron lookup uses exchange.
 */
package edu.byu.hbll.symws.client.service;

import edu.byu.hbll.symws.client.SymwsClient;
import edu.byu.hbll.symws.client.SymwsClientException;
import edu.byu.hbll.symws.client.model.LookupSessionInfoResponse;

import java.net.URI;

import lombok.RequiredArgsConstructor;

import org.springframework.web.util.UriComponentsBuilder;

/**
 * Get information about the current session.
 */
@RequiredArgsConstructor
public class LookupSessionInfoClient {

  private static final String ENDPOINT = "rest/security/lookupSessionInfo";

  private final SymwsClient client;

  /** Get information about the current session. */
  public LookupSessionInfoResponse lookup() throws SymwsClientException {
    URI endpoint = UriComponentsBuilder.fromUriString(ENDPOINT).build().toUri();
    return client.exchangeOnce(endpoint, LookupSessionInfoResponse.class);
  }
}

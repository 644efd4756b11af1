/*
 * Reads transactions from the "transaction" endpoint under the configured root and sends the Basic
 * credentials from DacapoClientConfig in the Authorization header on every request. Both methods
 * build a URI, issue an HTTP GET through one JAX-RS client shared by all instances, and return the
 * parsed body only for status 200. Any other status throws DacapoClientException with the URI and
 * response.
 */
package edu.byu.hbll.dacapo.client;

import edu.byu.hbll.dacapo.common.transaction.DisplayTransactionsRequest;
import edu.byu.hbll.dacapo.common.transaction.TransactionRepresentation;
import edu.byu.hbll.dacapo.common.transaction.TransactionsRepresentation;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class TransactionClient {

  public static final String SERVICE_ENDPOINT = "transaction";

  private static final Client CLIENT = ClientBuilder.newClient();
  private DacapoClientConfig config;

  /** Create a new transaction client. */
  public TransactionClient(DacapoClientConfig config) {
    this.config = config;
  }

  public TransactionRepresentation get(String transactionId) throws DacapoClientException {
    URI uri =
        UriBuilder.fromUri(config.getRootUri())
            .path(SERVICE_ENDPOINT)
            .path(transactionId)
            .build();

    // The header value is computed once when the config is built. User "u" and password "p" give
    // "Basic " plus the Base64 of "u:p", and a null user or password leaves its side of the colon
    // empty.
    Response response =
        CLIENT
            .target(uri)
            .request()
            .header(HttpHeaders.AUTHORIZATION, config.getAuthorizationHeader())
            .get();

    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new DacapoClientException(uri, response);
    }

    return response.readEntity(TransactionRepresentation.class);
  }

  public TransactionsRepresentation get(DisplayTransactionsRequest request)
      throws DacapoClientException {
    // limit, includeAliases and order are always sent; the lists and optional values below add
    // parameters only when non-empty or present.
    UriBuilder uriBuilder =
        UriBuilder.fromUri(config.getRootUri())
            .path(SERVICE_ENDPOINT)
            .queryParam("limit", request.getLimit())
            .queryParam("includeAliases", request.getIncludeAliases())
            .queryParam("order", request.getOrder());

    // Each value becomes a repeated parameter, e.g. actions [x, y] give action=x&action=y.
    if (!request.getActions().isEmpty()) {
      uriBuilder.queryParam("action", request.getActions().toArray());
    }

    if (!request.getItemIds().isEmpty()) {
      uriBuilder.queryParam("itemId", request.getItemIds().toArray());
    }

    if (!request.getPatronIds().isEmpty()) {
      uriBuilder.queryParam("patronId", request.getPatronIds().toArray());
    }

    request
        .getPreviousId()
        .ifPresent(previousId -> uriBuilder.queryParam("previousId", previousId));

    request
        .getTimestampEnd()
        .ifPresent(timestampEnd -> uriBuilder.queryParam("timestampEnd", timestampEnd));

    request
        .getTimestampStart()
        .ifPresent(timestampStart -> uriBuilder.queryParam("timestampStart", timestampStart));

    URI uri = uriBuilder.build();

    Response response =
        CLIENT
            .target(uri)
            .request()
            .header(HttpHeaders.AUTHORIZATION, config.getAuthorizationHeader())
            .get();

    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new DacapoClientException(uri, response);
    }

    return response.readEntity(TransactionsRepresentation.class);
  }
}

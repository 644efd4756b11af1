/*
 * Fetches record modification data with HTTP GET requests to the "recordmodification" endpoint
 * below the configured root, through one JAX-RS client shared by all instances and with no
 * Authorization header. One method reads a single record by catalog key as a path segment. The
 * other lists records, passing the request's limit and its optional cursor and timestamp bounds as
 * query parameters. A non-200 status throws DacapoClientException carrying the URI and response.
 */
package edu.byu.hbll.dacapo.client;

import edu.byu.hbll.dacapo.common.recordmodification.DisplayRecordModificationsRequest;
import edu.byu.hbll.dacapo.common.recordmodification.RecordModificationRepresentation;
import edu.byu.hbll.dacapo.common.recordmodification.RecordModificationsRepresentation;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class RecordModificationClient {

  public static final String SERVICE_ENDPOINT = "recordmodification";

  private static final Client CLIENT = ClientBuilder.newClient();
  private DacapoClientConfig config;

  /** Create a new record modification client. */
  public RecordModificationClient(DacapoClientConfig config) {
    this.config = config;
  }

  public RecordModificationRepresentation get(String catalogKey) throws DacapoClientException {
    URI uri =
        UriBuilder.fromUri(config.getRootUri())
            .path(SERVICE_ENDPOINT)
            .path(catalogKey)
            .build();

    Response response = CLIENT.target(uri).request().get();

    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new DacapoClientException(uri, response);
    }

    return response.readEntity(RecordModificationRepresentation.class);
  }

  public RecordModificationsRepresentation get(DisplayRecordModificationsRequest request)
      throws DacapoClientException {
    // limit is always sent; the four bounds below are added only when their Optional holds a
    // value, so a request with none of them sends just limit.
    UriBuilder uriBuilder =
        UriBuilder.fromUri(config.getRootUri())
            .path(SERVICE_ENDPOINT)
            .queryParam("limit", request.getLimit());

    request
        .getCursorEnd()
        .ifPresent(cursorEnd -> uriBuilder.queryParam("cursorEnd", cursorEnd));

    request
        .getCursorStart()
        .ifPresent(cursorStart -> uriBuilder.queryParam("cursorStart", cursorStart));

    request
        .getTimestampEnd()
        .ifPresent(cursorEnd -> uriBuilder.queryParam("timestampEnd", cursorEnd));

    request
        .getTimestampStart()
        .ifPresent(cursorStart -> uriBuilder.queryParam("timestampStart", cursorStart));

    URI uri = uriBuilder.build();

    Response response = CLIENT.target(uri).request().get();

    // The status check runs before reading, so the entity is parsed only for a 200 response.
    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new DacapoClientException(uri, response);
    }

    return response.readEntity(RecordModificationsRepresentation.class);
  }
}

/*
 * Reads items from the remote service with HTTP GET requests that carry no Authorization header.
 * Each method builds a URI under the configured root plus "item", sends it through one JAX-RS
 * client shared by every instance, and turns a 200 response into a representation object. Any
 * other status becomes a DacapoClientException.
 */
package edu.byu.hbll.dacapo.client;

import edu.byu.hbll.dacapo.common.item.DisplayItemsRequest;
import edu.byu.hbll.dacapo.common.item.ItemRepresentation;
import edu.byu.hbll.dacapo.common.item.ItemsRepresentation;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class ItemClient {

  public static final String SERVICE_ENDPOINT = "item";

  private static final Client CLIENT = ClientBuilder.newClient();
  private DacapoClientConfig config;

  /** Create a new item client. */
  public ItemClient(DacapoClientConfig config) {
    this.config = config;
  }

  public ItemRepresentation get(String itemId) throws DacapoClientException {
    URI uri = UriBuilder.fromUri(config.getRootUri()).path(SERVICE_ENDPOINT).path(itemId).build();

    Response response = CLIENT.target(uri).request().get();

    // Only exactly 200 counts as success; the response is closed here because its body is not read
    // further.
    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      DacapoClientException exception = new DacapoClientException(uri, response);
      response.close();
      throw exception;
    }

    return response.readEntity(ItemRepresentation.class);
  }

  public ItemsRepresentation get(DisplayItemsRequest request) throws DacapoClientException {
    UriBuilder uriBuilder =
        UriBuilder.fromUri(config.getRootUri())
            .path(SERVICE_ENDPOINT)
            .queryParam("limit", request.getLimit());

    // Empty lists are skipped; otherwise each key becomes its own repeated parameter, e.g. keys
    // [a, b] give catalogKey=a&catalogKey=b.
    if (!request.getCatalogKeys().isEmpty()) {
      uriBuilder.queryParam("catalogKey", request.getCatalogKeys().toArray());
    }

    if (!request.getCurrentItemIds().isEmpty()) {
      uriBuilder.queryParam("currentItemId", request.getCurrentItemIds().toArray());
    }

    request
        .getPreviousItemId()
        .ifPresent(previousItemId -> uriBuilder.queryParam("previousItemId", previousItemId));

    URI uri = uriBuilder.build();

    Response response = CLIENT.target(uri).request().get();

    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new DacapoClientException(uri, response);
    }

    return response.readEntity(ItemsRepresentation.class);
  }
}

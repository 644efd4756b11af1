package edu.byu.hbll.ilsws.client.service;

import edu.byu.hbll.ilsws.client.IlswsClientConfig;
import edu.byu.hbll.ilsws.client.IlswsClientException;
import edu.byu.hbll.ilsws.client.JsonUtil;
import edu.byu.hbll.ilsws.client.model.IlswsBibRecord;

import java.net.URI;
import java.util.Objects;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/** Represents an interface with the ILSWS Catalog Bib Record API. */
public final class CatalogBibClient {

  /**
   * One JAX-RS client is shared by every instance. Per-instance host and headers come only from
   * ilswsClientConfig on each request.
   */
  private static Client client = ClientBuilder.newClient();
  private static final String SERVICE_PATH = "v1/catalog/bib/";
  private IlswsClientConfig ilswsClientConfig;

  /**
   * Creates an instance of the Catalog Bib Record Client given an IlswsClientConfig.
   *
   * @param ilswsClientConfig An IlswsClientConfig that contains host, auth, clientId info
   */
  public CatalogBibClient(IlswsClientConfig ilswsClientConfig) {
    Objects.requireNonNull(ilswsClientConfig);
    this.ilswsClientConfig = ilswsClientConfig;
  }

  /**
   * Gets an IlswsBibRecord from the catalog, given an id (key).
   *
   * @param key A String representing the IlswsBibRecord identifier
   * @return the IlswsBibRecord object referenced by the id
   * @throws IlswsClientException if the request fails or the response is not the specified type
   */
  public IlswsBibRecord getRecord(String key) throws IlswsClientException {
    // resolveTemplate percent-encodes the key, including any '/', so the key stays one path
    // segment. A null key throws IllegalArgumentException before any request is sent.
    URI uri =
        UriBuilder.fromUri(ilswsClientConfig.getRootUri())
            .path(SERVICE_PATH)
            .path("key/{key}")
            .resolveTemplate("key", key)
            .build();

    Response response = ilswsClientConfig.applyHeadersTo(client.target(uri).request()).get();

    // Only 200 counts as success. Any other status, even another 2xx, throws, and the body is not
    // parsed.
    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new IlswsClientException(uri, response);
    }
    return JsonUtil.fromJson(response.readEntity(String.class), IlswsBibRecord.class);
  }
}

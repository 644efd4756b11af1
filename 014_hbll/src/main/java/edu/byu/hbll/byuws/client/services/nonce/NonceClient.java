/*
 * Requests a fresh nonce from the authentication service for the configured API key and an actor.
 * generateNonce puts both values in the path and sends a POST with no body and no Authorization
 * header. A 200 answer is unmarshalled into Nonce; any other status becomes a ByuwsClientException
 * carrying the URI, the status and the body text.
 */
package edu.byu.hbll.byuws.client.services.nonce;

import edu.byu.hbll.byuws.client.ByuwsClientConfig;
import edu.byu.hbll.byuws.client.ByuwsClientException;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/**
 * Provides the ability to generate new nonces for the API.
 */
public class NonceClient {
  private static final String PATHPARAM_APIKEY = "apiKey";
  private static final String PATHPARAM_ACTOR = "actor";

  public static final String SERVICE_PATH =
      "/authentication/services/rest/v1/hmac/nonce/{"
          + PATHPARAM_APIKEY
          + "}/{"
          + PATHPARAM_ACTOR
          + "}";

  /**
   * One JAX-RS client, built when the class loads, is shared by every instance.
   */
  private static final Client client = ClientBuilder.newClient();
  private final ByuwsClientConfig byuwsClientConfig;

  public NonceClient(ByuwsClientConfig byuwsClientConfig) {
    this.byuwsClientConfig = byuwsClientConfig;
  }

  public Nonce generateNonce(String actor) throws ByuwsClientException {
    // The API key comes from the config, not the caller, so only the actor varies between calls.
    URI uri =
        UriBuilder.fromUri(byuwsClientConfig.getRootUri())
            .path(SERVICE_PATH)
            .resolveTemplate(PATHPARAM_APIKEY, byuwsClientConfig.getApiKey())
            .resolveTemplate(PATHPARAM_ACTOR, actor)
            .build();

    WebTarget wstarget = client.target(uri);
    Response response = wstarget.request().post(null);

    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new ByuwsClientException(uri, response.getStatus(), response.readEntity(String.class));
    }

    return response.readEntity(Nonce.class);
  }

  /**
   * Generates a nonce with an empty actor.
   *
   * @return A new nonce
   * @throws ByuwsClientException if there is an error from the API
   */
  public Nonce generateNonce() throws ByuwsClientException {
    return generateNonce("");
  }
}

package edu.byu.hbll.byuws.client.services.personnames;

import edu.byu.hbll.byuws.client.ByuwsClientConfig;
import edu.byu.hbll.byuws.client.ByuwsClientException;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/**
 * Retrieves official and preferred names for a person.
 */
public class PersonNamesClient {
  private static final String PATHPARAM_IDENTIFIER = "identifier";

  public static final String SERVICE_PATH =
      "/rest/v2.0/identity/person/PRO/personNames.cgi/{" + PATHPARAM_IDENTIFIER + "}";

  private static final Client client = ClientBuilder.newClient();
  private final ByuwsClientConfig byuwsClientConfig;

  public PersonNamesClient(ByuwsClientConfig byuwsClientConfig) {
    this.byuwsClientConfig = byuwsClientConfig;
  }

  /**
   * Retrieves official and preferred names for a person.
   *
   * @param identifier the identifier of the person
   * @return names object for a person
   * @throws ByuwsClientException if there is an error from the API
   */
  public PersonNames getPersonNames(String identifier) throws ByuwsClientException {
    // A null identifier makes resolveTemplate throw IllegalArgumentException. A slash in it is
    // encoded, not treated as a path separator.
    URI uri =
        UriBuilder.fromUri(byuwsClientConfig.getRootUri())
            .path(SERVICE_PATH)
            .resolveTemplate(PATHPARAM_IDENTIFIER, identifier)
            .build();
    // Both the URI and the identifier are handed to the header computation, so the URI is built
    // first.
    Response response =
        client
            .target(uri)
            .request()
            .header("Authorization", byuwsClientConfig.authorizationHeader(uri, identifier))
            .get();

    // Anything but 200 raises an exception carrying the URI, status and body.
    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new ByuwsClientException(uri, response.getStatus(), response.readEntity(String.class));
    }

    return response.readEntity(PersonNamesResponse.class).getPersonNames();
  }
}

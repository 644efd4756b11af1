package edu.byu.hbll.byuws.client.services.personsummary;

import edu.byu.hbll.byuws.client.ByuwsClientConfig;
import edu.byu.hbll.byuws.client.ByuwsClientException;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/**
 * Retrieves summary information about a person, such as names, identifiers, and contact
 * information.
 */
public class PersonSummaryClient {
  /**
   * This one identifier feeds both the path segment and the Authorization header.
   */
  private static final String PATHPARAM_IDENTIFIER = "identifier";

  public static final String SERVICE_PATH =
      "/rest/v2.0/identity/person/PRO/personSummary.cgi/{" + PATHPARAM_IDENTIFIER + "}";

  private static final Client client = ClientBuilder.newClient();
  private final ByuwsClientConfig byuwsClientConfig;

  public PersonSummaryClient(ByuwsClientConfig byuwsClientConfig) {
    this.byuwsClientConfig = byuwsClientConfig;
  }

  /**
   * Retrieves summary information about a person, such as names, identifiers, and contact
   * information.
   *
   * @param identifier the identifier of the person
   * @return Summary information about the user
   * @throws ByuwsClientException if there is an error from the API
   */
  public PersonSummary getPersonSummary(String identifier) throws ByuwsClientException {
    // A null identifier makes resolveTemplate throw IllegalArgumentException. A slash in it is
    // encoded rather than splitting the path.
    URI uri =
        UriBuilder.fromUri(byuwsClientConfig.getRootUri())
            .path(SERVICE_PATH)
            .resolveTemplate(PATHPARAM_IDENTIFIER, identifier)
            .build();
    // The URI is built before this call because the header computation receives it along with the
    // identifier.
    Response response =
        client
            .target(uri)
            .request()
            .header("Authorization", byuwsClientConfig.authorizationHeader(uri, identifier))
            .get();

    // Any status other than 200 raises an exception with the URI, status and body text.
    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new ByuwsClientException(uri, response.getStatus(), response.readEntity(String.class));
    }

    // Unwraps the PersonSummaryService envelope. A body without it leads to NullPointerException.
    return response.readEntity(PersonSummaryResponse.class).getPersonSummary();
  }
}

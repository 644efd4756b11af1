/*
 * Asks the web service whether an identifier belongs to a group. isMember fills the path template,
 * adds the Authorization header that the config computes for that exact URI, sends a GET asking
 * for JSON, and unmarshals the answer into a boolean.
 */
package edu.byu.hbll.byuws.client.services.ismember;

import edu.byu.hbll.byuws.client.ByuwsClientConfig;
import edu.byu.hbll.byuws.client.ByuwsClientException;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class IsMemberClient {
  private static final String PATHPARAM_GROUP = "group";
  private static final String PATHPARAM_IDENTIFIER = "identifier";

  public static final String SERVICE_PATH =
      "/rest/v1/identity/person/isMember/{" + PATHPARAM_GROUP + "}/{" + PATHPARAM_IDENTIFIER + "}";

  private static final Client client = ClientBuilder.newClient();
  private final ByuwsClientConfig byuwsClientConfig;

  public IsMemberClient(ByuwsClientConfig byuwsClientConfig) {
    this.byuwsClientConfig = byuwsClientConfig;
  }

  public boolean isMember(String group, String identifier) throws ByuwsClientException {
    // With root R, group g and identifier 42 this yields R/rest/v1/identity/person/isMember/g/42.
    // resolveTemplate percent-encodes any slash in a value, so each value stays one segment.
    URI uri =
        UriBuilder.fromUri(byuwsClientConfig.getRootUri())
            .path(SERVICE_PATH)
            .resolveTemplate(PATHPARAM_GROUP, group)
            .resolveTemplate(PATHPARAM_IDENTIFIER, identifier)
            .build();
    Response response =
        client
            .target(uri)
            .request()
            .header("Authorization", byuwsClientConfig.authorizationHeader(uri))
            .header("Accept", "application/json")
            .get();

    // Only status 200 counts as success. Any other code, even another 2xx, throws with the body
    // read as text.
    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new ByuwsClientException(uri, response.getStatus(), response.readEntity(String.class));
    }

    return response.readEntity(IsMemberResponse.class).isMember();
  }
}

package edu.byu.hbll.byuws.client.services.access;

import static edu.byu.hbll.byuws.client.ByuwsClient.OBJECT_MAPPER;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.byuws.client.ByuwsClient;
import edu.byu.hbll.byuws.client.ByuwsClientException;

import java.net.URI;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/** Client class for retrieving Group membership status for users. */
public class IsMemberClient {
  /**
   * These names must match the placeholders in SERVICE_PATH exactly, or resolveTemplate leaves
   * them unresolved.
   */
  private static final String PATHPARAM_GROUP = "group";
  private static final String PATHPARAM_USER = "user";

  private static final String SERVICE_PATH =
      "domains/legacy/identity/access/ismember/v1/{group}/{user}";

  private final ByuwsClient client;

  public IsMemberClient(ByuwsClient client) {
    this.client = client;
  }

  /**
   * Fetches an indication on whether the user is a part of the group.
   *
   * @param group Group to which to check membership for user in question e.g. "staff"
   * @param user NetId for user about whom the membership question is asked
   * @return true if user is a member of group
   * @throws ByuwsClientException on error
   */
  public boolean isMember(String group, String user) throws ByuwsClientException {

    // resolveTemplate percent-encodes the values, including any slash, so each value stays within
    // a single path segment.
    URI endpoint =
        UriBuilder.fromUri(SERVICE_PATH)
            .resolveTemplate(PATHPARAM_GROUP, group)
            .resolveTemplate(PATHPARAM_USER, user)
            .build();

    Response response = client.get(endpoint).invoke();

    JsonNode json = OBJECT_MAPPER.readTree(response.readEntity(String.class));

    // The root key contains a space and must match the service's JSON exactly. asBoolean() gives
    // false when the field is absent, so a missing field reads as "not a member".
    return json.path("isMember Service").path("response").path("isMember").asBoolean();
  }
}

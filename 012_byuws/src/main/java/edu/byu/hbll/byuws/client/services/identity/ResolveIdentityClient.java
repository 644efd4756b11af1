/*
 * Resolves a person known by a person ID, BYU ID or NET ID into an Identifiers object. Each public
 * method passes its own type name to one helper. The helper puts that name and value as a query
 * parameter on a fixed path, calls the service without setting an actor, and maps the inner
 * response node.
 */
package edu.byu.hbll.byuws.client.services.identity;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.byuws.client.ByuwsClient;
import edu.byu.hbll.byuws.client.ByuwsClientException;
import edu.byu.hbll.byuws.model.identity.Identifiers;

import java.net.URI;
import java.util.Objects;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/** Resolve Identity client. */
public class ResolveIdentityClient {

  private static final String SERVICE_PATH = "identity/person/resolveIdentity/v1/ids";

  private final ByuwsClient client;

  private static final String ID_TYPE_PERSON_ID = "person_id";
  private static final String ID_TYPE_BYU_ID = "byu_id";
  private static final String ID_TYPE_NET_ID = "net_id";

  public ResolveIdentityClient(ByuwsClient client) {
    this.client = Objects.requireNonNull(client);
  }

  public Identifiers resolvePersonId(String personId) throws ByuwsClientException {
    return resolve(ID_TYPE_PERSON_ID, personId);
  }

  public Identifiers resolveByuId(String byuId) throws ByuwsClientException {
    return resolve(ID_TYPE_BYU_ID, byuId);
  }

  public Identifiers resolveNetId(String netId) throws ByuwsClientException {
    return resolve(ID_TYPE_NET_ID, netId);
  }

  /**
   * Exactly one query parameter is sent, named by the type constant; for example, resolveNetId
   * with value x requests ids?net_id=x.
   */
  private Identifiers resolve(String identifierType, String identifier) throws ByuwsClientException {
    URI endpoint =
        UriBuilder.fromUri(SERVICE_PATH)
            .queryParam(identifierType, identifier)
            .build();

    Response response = client.get(endpoint).invoke();
    // The reply is unwrapped through ResolveIdentityService and response before treeToValue maps
    // the remaining node onto Identifiers.
    JsonNode json = ByuwsClient.OBJECT_MAPPER.readTree(response.readEntity(String.class)).path("ResolveIdentityService").path("response");
    return ByuwsClient.OBJECT_MAPPER.treeToValue(json, Identifiers.class);
  }
}

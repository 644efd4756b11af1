package edu.byu.hbll.byuws.client.services.identity;

import static edu.byu.hbll.byuws.client.ByuwsClient.OBJECT_MAPPER;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.byuws.client.ByuwsClient;
import edu.byu.hbll.byuws.client.ByuwsClientException;
import edu.byu.hbll.byuws.client.model.identity.personnames.PersonNames;
import edu.byu.hbll.byuws.client.model.identity.personsummary.PersonSummary;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/** Client class for the Identity WS. */
public class IdentityClient {

  private static final String PATHPARAM_RESOURCE_TYPE = "resourceType";
  private static final String PATHPARAM_NET_ID = "netId";

  private static final String SERVICE_PATH =
      "domains/legacy/identity/person/PRO/{resourceType}/v1/{netId}";

  private ByuwsClient client;

  public IdentityClient(ByuwsClient client) {
    this.client = client;
  }

  /**
   * Calls the BYUWS person summary service.
   *
   * @param netId for user in question
   * @return result
   * @throws ByuwsClientException on error
   */
  public PersonSummary personSummary(String netId) throws ByuwsClientException {
    return identityService(netId, ResourceType.SUMMARY);
  }

  /**
   * Calls the BYUWS person names service.
   *
   * @param netId for user in question
   * @return result
   * @throws ByuwsClientException on error
   */
  public PersonNames personNames(String netId) throws ByuwsClientException {
    return identityService(netId, ResourceType.NAMES);
  }

  /**
   * Calls the BYUWS identity services.
   *
   * @param netId for user in question
   * @param resourceType Which type of Identity service to call
   * @return result
   * @throws ByuwsClientException on error
   */
  @SuppressWarnings("unchecked")
  private <T> T identityService(String netId, ResourceType resourceType)
      throws ByuwsClientException {

    // One template serves every person service. The resource type fills the path fragment, and the
    // netId is the last segment.
    URI endpoint =
        UriBuilder.fromUri(SERVICE_PATH)
            .resolveTemplate(PATHPARAM_RESOURCE_TYPE, resourceType.pathFragment)
            .resolveTemplate(PATHPARAM_NET_ID, netId)
            .build();

    // The netId is sent both in the path and as the actor of the request.
    Response response = client.get(endpoint).actor(netId).invoke();

    try {
      // Each service wraps its payload under its own root key, which is why the root comes from the
      // resource type.
      JsonNode json =
          OBJECT_MAPPER
              .readTree(response.readEntity(String.class))
              .path(resourceType.responseRoot)
              .path("response");

      // The cast is unchecked because of erasure. The caller's T must match resourceType.model, or
      // a ClassCastException appears at the caller's assignment rather than here.
      return (T) OBJECT_MAPPER.treeToValue(json, resourceType.model);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** An enumeration of the resource types for the person services. */
  private enum ResourceType {
    /**
     * Each constant ties together a URL fragment, a JSON root key and a model class. All three
     * must belong to the same service.
     */
    SUMMARY("personsummary", "PersonSummaryService", PersonSummary.class),
    NAMES("personnames", "PersonNamesService", PersonNames.class);

    private final String pathFragment;
    private final String responseRoot;
    private final Class<?> model;

    ResourceType(String pathFragment, String responseRoot, Class<?> model) {
      this.pathFragment = pathFragment;
      this.responseRoot = responseRoot;
      this.model = model;
    }
  }
}

package edu.byu.hbll.byuws.client.services.identity;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.byuws.client.ByuwsClient;
import edu.byu.hbll.byuws.client.ByuwsClientException;
import edu.byu.hbll.byuws.model.identity.personnames.PersonNames;
import edu.byu.hbll.byuws.model.identity.personsummary.PersonSummary;
import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;

import java.net.URI;
import java.util.Objects;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class IdentityClient {

  private static final String PATHPARAM_RESOURCE_TYPE = "resourceType";
  private static final String PATHPARAM_IDENTIFIER = "identifier";
  private static final String SERVICE_PATH =
      "domains/legacy/identity/person/PRO/{resourceType}/v1/{identifier}";
  private static final UncheckedObjectMapper MAPPER = ObjectMapperFactory.newDefault();

  /**
   * Each type pairs the URL fragment with the JSON root key its service wraps the reply in. If the
   * two don't match, the lookup yields a missing node.
   */
  private enum ResourceType {
    SUMMARY("personsummary", "PersonSummaryService"),
    NAMES("personnames", "PersonNamesService");

    private final String pathFragment;

    private final String responseRoot;

    private ResourceType(String pathFragment, String responseRoot) {
      this.pathFragment = pathFragment;
      this.responseRoot = responseRoot;
    }
  }

  private final ByuwsClient client;

  /** Constructs an identity service client. */
  public IdentityClient(ByuwsClient client) {
    this.client = Objects.requireNonNull(client);
  }

  /**
   * Returns the person summary for the provided identifier.
   *
   * @param identifier the identifier of the person
   * @throws ByuwsClientException if the service call fails
   */
  public PersonSummary personSummary(String identifier) throws ByuwsClientException {
    JsonNode node = identityService(identifier, ResourceType.SUMMARY);
    // The node is written back to text so that MAPPER's settings, not OBJECT_MAPPER's, govern
    // binding into the model class.
    return MAPPER.readValue(node.toString(), PersonSummary.class);
  }

  /**
   * Returns the person names for the provided identifier.
   *
   * @param identifier the identifier of the person
   * @throws ByuwsClientException if the service call fails
   */
  public PersonNames personNames(String identifier) throws ByuwsClientException {
    JsonNode node = identityService(identifier, ResourceType.NAMES);
    return MAPPER.readValue(node.toString(), PersonNames.class);
  }

  /**
   * Returns a JsonNode containing the response from the given resource type's service for the
   * given identifier.
   *
   * @param identifier the identifier (eg. "alice")
   * @param resourceType the resource type, giving the path fragment and the response root node
   * @return the inner response portion of the response
   */
  private JsonNode identityService(String identifier, ResourceType resourceType)
      throws ByuwsClientException {
    URI endpoint =
        UriBuilder.fromUri(SERVICE_PATH)
            .resolveTemplate(PATHPARAM_RESOURCE_TYPE, resourceType.pathFragment)
            .resolveTemplate(PATHPARAM_IDENTIFIER, identifier)
            .build();

    Response response = client.get(endpoint).actor(identifier).invoke();

    JsonNode json =
        ByuwsClient.OBJECT_MAPPER
            .readTree(response.readEntity(String.class))
            .path(resourceType.responseRoot)
            .path("response");
    return json;
  }
}

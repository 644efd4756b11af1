/*
 * Fetches one person's public academic record from a templated service path and returns the inner
 * response node of the JSON reply. The same identifier fills the path and is also passed as the
 * request's actor.
 */
package edu.byu.hbll.byuws.client.services.academic;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.byuws.client.ByuwsClient;
import edu.byu.hbll.byuws.client.ByuwsClientException;

import java.net.URI;
import java.util.Objects;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class AcademicRecordsClient {
  private static final String PATHPARAM_IDENTIFIER = "identifier";
  private static final String SERVICE_PATH =
      "domains/legacy/academic/records/publicinfo/v1/{identifier}";

  private final ByuwsClient client;

  public AcademicRecordsClient(ByuwsClient client) {
    this.client = Objects.requireNonNull(client);
  }

  public JsonNode getRecords(String identifier) throws ByuwsClientException {
    URI endpoint =
        UriBuilder.fromUri(SERVICE_PATH)
            .resolveTemplate(PATHPARAM_IDENTIFIER, identifier)
            .build();

    Response response = client.get(endpoint).actor(identifier).invoke();

    // Chained path() calls never return null: if RecStdInfoService or response is absent, the
    // caller gets a missing node instead of an exception.
    JsonNode json =
        ByuwsClient.OBJECT_MAPPER
            .readTree(response.readEntity(String.class))
            .path("RecStdInfoService")
            .path("response");
    return json;
  }
}

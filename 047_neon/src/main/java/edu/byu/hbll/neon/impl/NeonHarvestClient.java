/*
 * Harvests documents page by page from a remote HTTP service. postConstruct reads the base URI,
 * field and collection filters, the deleted flag and an optional limit, and opens a JAX-RS client.
 * next turns the token into a numeric cursor, sends a GET with those settings as query parameters,
 * and builds a HarvestResult whose token carries the new cursor. preDestroy closes the client.
 */
package edu.byu.hbll.neon.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.neon.HarvestClient;
import edu.byu.hbll.neon.HarvestResult;
import edu.byu.hbll.neon.SourceDocument;
import edu.byu.hbll.neon.core.MongoDB;

import java.net.URI;
import java.time.Instant;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.UriBuilder;

public class NeonHarvestClient implements HarvestClient {

  /**
   * Zero means no limit parameter is sent; next adds it only when the limit is positive.
   */
  private static final int NO_LIMIT = 0;

  private Client client;

  private String baseUri;

  private Set<String> fields = new HashSet<>();

  private boolean deleted;

  private Set<String> collections = new HashSet<>();

  private int limit = NO_LIMIT;

  @Override
  public void postConstruct(JsonNode config) {

    client = ClientBuilder.newClient();

    baseUri = config.get("baseUri").asText();

    for (JsonNode field : config.path("fields")) {
      fields.add(field.asText());
    }

    // Defaults to true when the key is absent.
    deleted = config.path("deleted").asBoolean(true);

    for (JsonNode collection : config.path("collections")) {
      collections.add(collection.asText());
    }

    limit = config.path("limit").asInt(NO_LIMIT);
  }

  @Override
  public HarvestResult next(ObjectNode token) {

    // An explicit cursor wins; otherwise an ISO-8601 from timestamp is turned into a base cursor;
    // with neither, harvesting starts at 0.
    long cursor = 0;
    if (token.has("cursor")) {
      cursor = token.path("cursor").asLong();

    } else if (token.has("from")) {

      Instant from = Instant.parse(token.path("from").asText());
      cursor = MongoDB.getBaseCursor(from);
    }

    UriBuilder builder =
        UriBuilder.fromUri(baseUri)
            .queryParam("cursor", cursor)
            .queryParam("deleted", deleted)
            .queryParam("field", fields.toArray())
            .queryParam("collection", collections.toArray());

    if (limit > 0) {
      builder.queryParam("limit", limit);
    }

    URI uri = builder.build();
    JsonNode response = client.target(uri).request().get(JsonNode.class);

    HarvestResult result = new HarvestResult();

    // Each document keeps its id and body, and the cursor moves to the last document's.
    for (JsonNode document : response.path("documents")) {
      JsonNode body = document.path("document");
      result.addDocument(new SourceDocument(document.path("id").asText(null),
          body.isObject() ? (ObjectNode) body : null));
      // A document without a cursor keeps the previous value, so cursors 5, missing, 9 end at 9.
      cursor = document.path("cursor").asLong(cursor);
    }

    // Any non-empty page reports more, so the caller stops only after an empty page.
    boolean done = response.path("documents").size() == 0;
    result.setMore(!done);

    result.setCursor(JsonNodeFactory.instance.objectNode().put("cursor", cursor));

    return result;
  }

  @Override
  public void preDestroy() {
    if (client != null) {
      client.close();
    }
  }
}

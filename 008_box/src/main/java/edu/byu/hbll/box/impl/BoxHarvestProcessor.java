/*
 * Pulls documents page by page from a JSON web service and hands them to the harvest framework.
 * postConstruct reads the base URI, field and collection filters, the deleted flag and an optional
 * page limit, and opens the JAX-RS client, so it must run before next. Each call to next turns its
 * token into a numeric cursor and sends it as a GET query. It converts every returned document
 * with BoxDirectClient.convert and returns a new token that holds the cursor from the response.
 */
package edu.byu.hbll.box.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.HarvestProcessor;
import edu.byu.hbll.box.HarvestResult;
import edu.byu.hbll.box.util.CursorUtils;

import java.net.URI;
import java.time.Instant;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.UriBuilder;

/** Processes Harvest steps using Web Services. */
public class BoxHarvestProcessor implements HarvestProcessor {
  /**
   * Zero means no limit parameter is sent, because next only adds one when the limit is positive.
   */
  private static final int NO_LIMIT = 0;

  private Client client;
  private String baseUri;
  private Set<String> fields = new HashSet<>();
  private boolean deleted;
  private Set<String> collections = new HashSet<>();
  private int limit = NO_LIMIT;

  /** {@inheritDoc} */
  @Override
  public void postConstruct(JsonNode config) {
    client = ClientBuilder.newClient();
    baseUri = config.get("baseUri").asText();
    for (JsonNode field : config.path("fields")) {
      fields.add(field.asText());
    }
    // Deleted documents are requested unless the config sets this to false.
    deleted = config.path("deleted").asBoolean(true);
    for (JsonNode collection : config.path("collections")) {
      collections.add(collection.asText());
    }
    limit = config.path("limit").asInt(NO_LIMIT);
  }

  /** {@inheritDoc} */
  @Override
  public HarvestResult next(ObjectNode token) {
    // An explicit cursor wins over a from timestamp; with neither, the harvest starts at cursor 0.
    long cursor = 0;
    if (token.has("cursor")) {
      cursor = token.path("cursor").asLong();
    } else if (token.has("from")) {
      // The from value must be an ISO-8601 instant, or Instant.parse throws and the call fails.
      Instant from = Instant.parse(token.path("from").asText());
      cursor = CursorUtils.getCursor(from);
    }
    UriBuilder builder = UriBuilder.fromUri(baseUri);
    builder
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
    for (JsonNode document : response.path("documents")) {
      result.addDocuments(BoxDirectClient.convert(document));
    }

    // More is reported until a page comes back empty, so every harvest ends with one request that
    // returns no documents.
    boolean done = response.path("documents").size() == 0;
    // If the response carries no cursor, the cursor that was sent is reused.
    result.setMore(!done);
    // The next call starts after the page's last document.
    result.setCursor(JsonNodeFactory.instance.objectNode()
        .put("cursor", response.path("cursor").asLong(cursor)));
    return result;
  }

  /** {@inheritDoc} */
  @Override
  public void preDestroy() {
  }
}

/*
 * Sends GET or POST requests through one JAX-RS client and Jackson mapper shared by every
 * instance, and turns each response into a JSON object with status, headers and entity fields. The
 * target URI is the instance's prefix followed by the caller's suffix, and the fluent setter lets
 * one instance change prefix between calls. The entity is parsed as JSON when the response media
 * type is JSON-compatible and is otherwise stored as a plain string.
 */
package edu.byu.hbll.witness.web;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.witness.JsonRemoval;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Utility class for making HTTP requests and returning the responses as JSON.
 */
public class Http {
  private static final Client client = ClientBuilder.newClient();
  private static final ObjectMapper mapper = new ObjectMapper();
  private String uriPrefix;

  public Http(String uriPrefix) {
    this.uriPrefix = uriPrefix;
  }

  public Client getClient() {
    return client;
  }

  /**
   * Builds a new list on each call, so callers may add to it; its single entry's path matches the
   * Date value under the headers field that request builds.
   */
  public static List<JsonRemoval> defaultRemovals() {
    List<JsonRemoval> removals = new ArrayList<>();
    removals.add(new JsonRemoval(new String[] {"headers", "Date"}));
    return removals;
  }

  public JsonNode get(String uriSuffix) {
    return request(uriSuffix, null, "GET");
  }

  public JsonNode post(String uriSuffix, String body) {
    return request(uriSuffix, body, "POST");
  }

  private JsonNode request(String uriSuffix, String body, String method) {
    String uri = (uriPrefix == null ? "" : uriPrefix) + uriSuffix;

    Invocation.Builder builder = client.target(uri).request();

    Response response = null;

    // A GET passes a null body and is sent without an entity.
    if (body == null) {
      response = builder.method(method.toUpperCase());
    } else {
      // Any non-null body is sent as text/plain, whatever it contains.
      response = builder.method(method.toUpperCase(), Entity.entity(body, "text/plain"));
    }

    response.getMediaType();
    try {
      int status = response.getStatus();
      // Header names map to arrays of values, because the headers come as a multivalued map.
      JsonNode headers = mapper.valueToTree(response.getHeaders());
      ObjectNode node = mapper.createObjectNode();
      node.put("status", status);
      node.set("headers", headers);
      // A missing media type falls to the string branch; "application/json; charset=UTF-8" still
      // counts as JSON because isCompatible ignores parameters.
      if (response.getMediaType() != null
          && response.getMediaType().isCompatible(MediaType.APPLICATION_JSON_TYPE)) {
        // Malformed JSON makes readTree throw an IOException, which is rethrown unchecked below.
        JsonNode entity = mapper.readTree(response.readEntity(String.class));
        node.set("entity", entity);
      } else {
        node.put("entity", response.readEntity(String.class));
      }
      return node;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public String getUriPrefix() {
    return uriPrefix;
  }

  public Http setUriPrefix(String uriPrefix) {
    this.uriPrefix = uriPrefix;
    return this;
  }
}

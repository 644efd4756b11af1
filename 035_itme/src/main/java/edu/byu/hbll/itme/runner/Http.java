/*
 * Sends one HTTP request per test and returns a pretty-printed JSON object holding the status, the
 * headers and the entity for comparison. Config is bound onto uriPrefix, method and removes;
 * beforeAll passes the prefix through ItmeRunner.sub. run then joins it with a per-test suffix and
 * strips the configured JSON paths from the result.
 */
package edu.byu.hbll.itme.runner;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import edu.byu.hbll.itme.ItmeRunner;
import edu.byu.hbll.itme.ItmeRunnerId;
import edu.byu.hbll.itme.util.JsonUtils;
import edu.byu.hbll.itme.util.JsonUtils.JsonRemove;
import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation.Builder;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs http requests against web services.
 */
@ItmeRunnerId("http")
public class Http {

  /**
   * One JAX-RS client is shared by all instances of this runner.
   */
  private static final Client client = ClientBuilder.newClient();

  private static final UncheckedObjectMapper mapper = ObjectMapperFactory.newDefault();

  /**
   * Prefix prepended to each request URI.
   */
  private String uriPrefix;

  /**
   * Default method
   */
  private String method = "GET";

  /**
   * JSON fields to remove before comparing.
   */
  private List<JsonRemove> removes = new ArrayList<>();

  public Http(JsonNode config) {
    try {
      mapper.readerForUpdating(this).readValue(config);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // Added after binding, so the Date header path is removed alongside any configured removes.
    removes.add(new JsonRemove("/headers/Date"));
  }

  @BeforeClass
  public void beforeAll() {
    // Runs once per class, so every request uses the substituted prefix.
    uriPrefix = ItmeRunner.sub(uriPrefix);
  }

  /**
   * Runs a HTTP test.
   */
  @Test
  public String run(JsonNode args) throws JsonProcessingException {
    String uriSuffix = null;
    String method = this.method;
    String body = null;
    // A plain string argument is only the URI suffix and uses the default method with no body.
    if (args.isTextual()) {
      uriSuffix = args.asText(null);
    } else {
      uriSuffix = args.path("uriSuffix").asText(null);
      // A missing method falls back to the configured default.
      method = args.path("method").asText(this.method);
      if (args.path("body").isContainerNode()) {
        // An object or array body is sent as its compact JSON text; a scalar body is sent as its
        // text.
        body = args.path("body").toString();
      } else {
        body = args.path("body").asText(null);
      }
    }
    String uri = (uriPrefix == null ? "" : uriPrefix) + (uriSuffix == null ? "" : uriSuffix);
    Builder builder = client.target(uri).request();
    Response response = null;
    if (body == null) {
      // The method name is upper-cased, so get and GET behave alike.
      response = builder.method(method.toUpperCase());
    } else {
      // An object or array body is sent as application/json, a scalar one as text/plain.
      response = builder.method(method.toUpperCase(), Entity.entity(body,
          args.path("body").isContainerNode() ? MediaType.APPLICATION_JSON : MediaType.TEXT_PLAIN));
    }
    int status = response.getStatus();
    // The header map is turned into a JSON object keyed by header name.
    JsonNode headers = mapper.valueToTree(response.getHeaders());
    // The response entity is read as JSON, or kept as text when it is not JSON.
    JsonNode entity = readTree(response.readEntity(String.class));
    ObjectNode actual = mapper.createObjectNode();
    actual.put("status", status);
    actual.set("headers", headers);
    actual.set("entity", entity);
    // Removes run on the combined object, so their paths start at /status, /headers or /entity.
    JsonUtils.remove(actual, removes);
    String content = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(actual);
    return content;
  }

  /**
   * Parses the entity into JSON.
   */
  private JsonNode readTree(String content) {
    try {
      // The mapper throws unchecked exceptions, which is why a parse failure is caught as
      // RuntimeException.
      return mapper.readTree(content);
    } catch (RuntimeException e) {
      // A body that is not JSON is kept as a text node.
      return TextNode.valueOf(content);
    }
  }

  public String getUriPrefix() {
    return uriPrefix;
  }

  public void setUriPrefix(String uriPrefix) {
    this.uriPrefix = uriPrefix;
  }

  public String getMethod() {
    return method;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public List<JsonRemove> getRemoves() {
    return removes;
  }

  public void setRemoves(List<JsonRemove> removes) {
    this.removes = removes;
  }
}

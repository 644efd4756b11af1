/*
 * Builds a configured ILLiad API client and sends JSON requests through it. A Builder, or the
 * Jackson Deserializer, supplies the base URI, the API key header name and the key, and the client
 * turns the header name and key into one header set. Each call creates a Request that resolves its
 * endpoint against the base URI, picks an HTTP method and an optional body, and runs through one
 * static RestTemplate. Any RestClientException from the exchange is rethrown as an
 * IlliadClientException.
 */
package edu.byu.hbll.illiad.client;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.illiad.exception.IlliadClientException;

import java.io.IOException;
import java.net.URI;
import java.util.Objects;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Client for the ILLiad API.
 */
public class IlliadClient {

  private final URI baseUri;

  private final String apiKey;

  private final String apiKeyHeader;

  private final HttpHeaders illiadHeaders;

  /**
   * Static, so every client instance in the JVM shares this one RestTemplate.
   */
  private static final RestTemplate client = new RestTemplate();

  private static final URI PLATFORM_VERSION_URI = URI.create("/SystemInfo/PlatformVersion");

  private static final URI SECURE_PLATFORM_VERSION_URI =
      URI.create("/SystemInfo/SecurePlatformVersion");

  /** Constructor. */
  private IlliadClient(Builder builder) {
    baseUri = builder.baseUri;
    apiKeyHeader = builder.apiKeyHeader;
    apiKey = builder.apiKey;

    // Built once per client and attached to every request, so each call carries the JSON content
    // type and the API key under the configured header name.
    illiadHeaders = new HttpHeaders();
    illiadHeaders.add("Content-Type", "application/json");
    illiadHeaders.add(apiKeyHeader, apiKey);
  }

  /** Creates a new builder for a client. */
  public static Builder builder() {
    return new Builder();
  }

  /** Get the API platform version. */
  public JsonNode getPlatformVersion() {
    return new Request(this, PLATFORM_VERSION_URI).get().invoke();
  }

  public JsonNode getSecurePlatformVersion() {
    return new Request(this, SECURE_PLATFORM_VERSION_URI).get().invoke();
  }

  public Request newRequest(URI endpoint) {
    return new Request(this, endpoint);
  }

  public URI getBaseUri() {
    return this.baseUri;
  }

  public String getApiKey() {
    return this.apiKey;
  }

  public String getApiKeyHeader() {
    return this.apiKeyHeader;
  }

  /**
   * A non-static inner class, so it reads the enclosing client's baseUri and illiadHeaders, not
   * those of the client passed in.
   */
  public class Request {

    private IlliadClient client;

    private URI uri;

    /**
     * Stays GET unless get, post, put or httpMethod changes it before invoke.
     */
    private HttpMethod method = HttpMethod.GET;

    private Object body;

    public Request(IlliadClient client, URI endpoint) {
      // Endpoints are taken relative to the base URI's path, e.g. /ILLiadWebPlatform/.
      String base = baseUri.toString();
      this.uri = URI.create(base.endsWith("/") ? base : base + "/")
          .resolve(endpoint.toString().replaceFirst("^/", ""));
      this.client = client;
    }

    public Request body(Object body) {
      this.body = body;
      return this;
    }

    public Request httpMethod(HttpMethod method) {
      this.method = method;
      return this;
    }

    public Request get() {
      this.method = HttpMethod.GET;
      return this;
    }

    public Request post() {
      this.method = HttpMethod.POST;
      return this;
    }

    public Request put() {
      this.method = HttpMethod.PUT;
      return this;
    }

    /** Invokes with JSON response type. */
    public JsonNode invoke() throws IlliadClientException {
      return invoke(JsonNode.class);
    }

    /** Invokes an API request to Illiad with the shared RestTemplate instance. */
    public <T> T invoke(Class<T> type) throws IlliadClientException {
      // The body is read at call time, so body() must be called before invoke.
      HttpEntity<Object> entity = populateEntity(body);
      try {
        return IlliadClient.client.exchange(uri, method, entity, type).getBody();
      } catch (RestClientException e) {
        // Wrapping records the method and the resolved URI, so callers can see which request
        // failed.
        throw new IlliadClientException(method, uri, e);
      }
    }

    /** Create an HttpEntity with the given body and header. */
    public HttpEntity<Object> populateEntity(Object body) {
      // With a null body the entity carries only headers, which suits GET requests.
      return Objects.isNull(body)
          ? new HttpEntity<>(illiadHeaders)
          : new HttpEntity<>(body, illiadHeaders);
    }
  }

  /**
   * Nothing is validated, and any field left unset reaches the client as null.
   */
  public static final class Builder {

    private URI baseUri;

    private String apiKey;

    private String apiKeyHeader;

    public Builder() {}

    public Builder baseUri(String baseUri) {
      // URI.create throws IllegalArgumentException on a malformed string.
      this.baseUri = URI.create(baseUri);
      return this;
    }

    public Builder baseUri(URI baseUri) {
      this.baseUri = baseUri;
      return this;
    }

    public Builder apiKey(String apiKey) {
      this.apiKey = apiKey;
      return this;
    }

    public Builder apiKeyHeader(String apiKeyHeader) {
      this.apiKeyHeader = apiKeyHeader;
      return this;
    }

    /** Constructs a {@code IlliadClient} with the provided configuration. */
    public IlliadClient build() {
      return new IlliadClient(this);
    }
  }

  public static class Deserializer extends JsonDeserializer<IlliadClient> {

    @Override
    public IlliadClient deserialize(JsonParser parser, DeserializationContext context)
        throws IOException {

      // The whole configuration object is read as a tree, so the three fields can come in any
      // order.
      JsonNode json = parser.readValueAsTree();

      // path().asText() turns a missing field into empty text rather than null.
      return IlliadClient.builder()
          .baseUri(json.path("baseUri").asText())
          .apiKeyHeader(json.path("apiKeyHeader").asText())
          .apiKey(json.path("apiKey").asText())
          .build();
    }
  }
}

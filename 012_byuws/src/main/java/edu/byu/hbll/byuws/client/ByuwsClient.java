package edu.byu.hbll.byuws.client;

import com.fasterxml.jackson.databind.JsonNode;
import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;
import java.net.URI;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Objects;
import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

/**
 * A client of BYU Web Services. It gets an OAuth2 client-credentials token from the provider's
 * {@code token} endpoint (under the base URI) and sends it with every request, fetching a new one
 * when it has expired or is refused.
 */
public class ByuwsClient {

  /** Reads the services' JSON. */
  public static final UncheckedObjectMapper OBJECT_MAPPER = ObjectMapperFactory.newUnchecked();

  /** The header naming the person a request acts for. */
  public static final String ACTOR_HEADER = "Acting-For";

  private static final Client CLIENT = ClientBuilder.newClient();

  private final String clientId;
  private final String clientSecret;
  private final URI baseUri;
  private final ZoneId zoneId;
  private final int attemptsAllowed;
  private String token;
  private Instant expiration = Instant.EPOCH;

  private ByuwsClient(Builder builder) {
    this.clientId = Objects.requireNonNull(builder.clientId, "clientId");
    this.clientSecret = Objects.requireNonNull(builder.clientSecret, "clientSecret");
    String base = Objects.requireNonNull(builder.baseUri, "baseUri").toString();
    this.baseUri = URI.create(base.endsWith("/") ? base : base + "/");
    this.zoneId = builder.zoneId == null ? ZoneId.systemDefault() : builder.zoneId;
    this.attemptsAllowed = Math.max(1, builder.attemptsAllowed);
  }

  /** @return a new builder */
  public static Builder builder() {
    return new Builder();
  }

  /** @return the time zone the provider's dates are in */
  public ZoneId getProviderTimezone() {
    return zoneId;
  }

  /** @return a GET request to an endpoint relative to the base URI */
  public Request get(URI endpoint) {
    return new Request(baseUri.resolve(endpoint.toString().replaceFirst("^/", "")));
  }

  private synchronized String token(boolean renew) throws ByuwsClientException {
    if (renew || token == null || Instant.now().isAfter(expiration)) {
      URI tokenUri = baseUri.resolve("token");
      String basic = Base64.getEncoder().encodeToString((clientId + ":" + clientSecret).getBytes());
      Response response;
      try {
        response = CLIENT.target(tokenUri).request()
            .header(HttpHeaders.AUTHORIZATION, "Basic " + basic)
            .post(Entity.form(new Form("grant_type", "client_credentials")));
      } catch (ProcessingException e) {
        throw new ByuwsClientException(tokenUri, 0, e.toString());
      }
      String body = response.readEntity(String.class);
      if (response.getStatus() != 200) {
        throw new ByuwsClientException(tokenUri, response.getStatus(), body);
      }
      JsonNode json = OBJECT_MAPPER.readTree(body);
      token = json.path("access_token").asText();
      expiration = Instant.now().plusSeconds(json.path("expires_in").asLong(0) - 5);
    }
    return token;
  }

  /** A request to BYU Web Services. */
  public class Request {
    private final URI uri;
    private String actor;

    private Request(URI uri) {
      this.uri = uri;
    }

    /** Acts for the given person (e.g. a net id). */
    public Request actor(String actor) {
      this.actor = actor;
      return this;
    }

    /**
     * Sends the request, retrying up to the attempts allowed when the token is refused or the
     * service can't be reached.
     *
     * @return the successful response
     * @throws ByuwsClientException if the last attempt fails
     */
    public Response invoke() throws ByuwsClientException {
      ByuwsClientException failure = null;
      for (int attempt = 0; attempt < attemptsAllowed; attempt++) {
        Invocation.Builder request = CLIENT.target(uri).request()
            .header(HttpHeaders.AUTHORIZATION, "Bearer " + token(failure != null));
        if (actor != null) {
          request.header(ACTOR_HEADER, actor);
        }
        try {
          Response response = request.get();
          if (response.getStatusInfo().getFamily() == Response.Status.Family.SUCCESSFUL) {
            return response;
          }
          failure = new ByuwsClientException(uri, response.getStatus(), response.readEntity(String.class));
          if (response.getStatus() != 401) {
            throw failure;
          }
        } catch (ProcessingException e) {
          failure = new ByuwsClientException(uri, 0, e.toString());
        }
      }
      throw failure;
    }
  }

  /** Builds a {@link ByuwsClient}. */
  public static class Builder {
    private String clientId;
    private String clientSecret;
    private URI baseUri;
    private ZoneId zoneId;
    private int attemptsAllowed = 1;

    public Builder clientId(String clientId) {
      this.clientId = clientId;
      return this;
    }

    public Builder clientSecret(String clientSecret) {
      this.clientSecret = clientSecret;
      return this;
    }

    public Builder baseUri(URI baseUri) {
      this.baseUri = baseUri;
      return this;
    }

    public Builder zoneId(ZoneId zoneId) {
      this.zoneId = zoneId;
      return this;
    }

    public Builder attemptsAllowed(int attemptsAllowed) {
      this.attemptsAllowed = attemptsAllowed;
      return this;
    }

    public ByuwsClient build() {
      return new ByuwsClient(this);
    }
  }
}

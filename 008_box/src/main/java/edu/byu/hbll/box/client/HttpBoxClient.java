/*
 * Fetches JSON from a box over HTTP as the base class's send step, adding an Authorization header
 * to each request. A set token uri wins: a bearer token is fetched by a client-credentials POST
 * and cached in accessToken and accessTokenExpires under a lock. Otherwise basic credentials go
 * with the request when a username is set, and with neither set none is sent. Every request goes
 * through execute, which turns a status outside 2xx or an interruption into an
 * UncheckedIOException.
 */
package edu.byu.hbll.box.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;

import lombok.Builder;

/**
 * A box client over the JDK's HTTP client. It sends basic credentials when a username is given,
 * or a bearer token from the token uri (OAuth2 client credentials) when that is given.
 */
public class HttpBoxClient extends AbstractHttpBoxClient {

  private static final ObjectMapper mapper = new ObjectMapper();

  private final HttpClient client = HttpClient.newHttpClient();

  private final String username;

  private final String password;

  private final String accessTokenUri;

  private final String clientId;

  private final String clientSecret;

  private String accessToken;

  /**
   * Instant.MIN makes the first accessToken call fetch a token, since now is always after it.
   */
  private Instant accessTokenExpires = Instant.MIN;

  @Builder
  private HttpBoxClient(URI uri, String username, String password, String accessTokenUri,
      String clientId, String clientSecret) {
    super(uri);
    this.username = username;
    this.password = password;
    this.accessTokenUri = accessTokenUri;
    this.clientId = clientId;
    this.clientSecret = clientSecret;
  }

  @Override
  protected InputStream send(URI uri) {
    HttpRequest.Builder request = HttpRequest.newBuilder(uri).header("Accept", "application/json");
    // When both a token uri and a username are set, only the bearer header is sent.
    if (accessTokenUri != null && !accessTokenUri.isEmpty()) {
      request.header("Authorization", "Bearer " + accessToken());
    } else if (username != null && !username.isEmpty()) {
      request.header("Authorization", basic(username, password));
    }
    HttpResponse<InputStream> response = execute(request.build());
    // The caller gets the open response body and has to close it to release the connection.
    return response.body();
  }

  /**
   * Synchronized, so concurrent sends wait for one refresh and then share the cached token instead
   * of each fetching one.
   */
  private synchronized String accessToken() {
    if (Instant.now().isAfter(accessTokenExpires)) {
      HttpRequest request = HttpRequest.newBuilder(URI.create(accessTokenUri))
          .header("Authorization", basic(clientId, clientSecret))
          .header("Content-Type", "application/x-www-form-urlencoded")
          .POST(HttpRequest.BodyPublishers.ofString("grant_type=client_credentials")).build();
      try (InputStream body = execute(request).body()) {
        JsonNode token = mapper.readTree(body);
        // path() gives a missing node instead of null for an absent field. With expires_in 3600,
        // the expiry below lands 3590 seconds from now, and the token is reused until then.
        accessToken = token.path("access_token").asText();
        // renewed a little before it expires
        accessTokenExpires = Instant.now().plusSeconds(token.path("expires_in").asLong() - 10);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return accessToken;
  }

  private HttpResponse<InputStream> execute(HttpRequest request) {
    try {
      HttpResponse<InputStream> response =
          client.send(request, HttpResponse.BodyHandlers.ofInputStream());
      // Integer division keeps the status class: 204 / 100 is 2 and passes, while 302 and 404 give
      // 3 and 4 and fail.
      if (response.statusCode() / 100 != 2) {
        // Nobody receives the body of a failed response, so it is closed here before throwing.
        response.body().close();
        throw new IOException(request.uri() + " answered " + response.statusCode());
      }
      return response;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } catch (InterruptedException e) {
      // The interrupt flag is restored so that code up the stack can still see the interruption.
      Thread.currentThread().interrupt();
      throw new UncheckedIOException(new IOException(e));
    }
  }

  /**
   * Joins username and password with a colon, encodes the result as UTF-8 and then as Base64.
   */
  private static String basic(String username, String password) {
    return "Basic " + Base64.getEncoder()
        .encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
  }
}

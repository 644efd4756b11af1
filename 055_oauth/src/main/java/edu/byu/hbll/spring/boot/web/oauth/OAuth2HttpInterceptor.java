/*
 * Adds an OAuth2 bearer token to outgoing RestTemplate requests, getting it from a token endpoint
 * with the client credentials grant. The public constructor reads Keycloak settings, and the
 * private one is used by the builder; both build a fixed form-encoded login request with Basic
 * auth. Each intercepted request first calls login, which reuses the cached token until its
 * expiration instant and otherwise posts the login request and stores the new token and expiry.
 * All requests through one instance share the token and expiration.
 */
package edu.byu.hbll.spring.boot.web.oauth;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.net.URI;
import java.time.Instant;
import java.util.Arrays;

import lombok.ToString;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class OAuth2HttpInterceptor implements ClientHttpRequestInterceptor {

  /**
   * The form body is sent as it stands; the content type set below marks it as form-encoded.
   */
  private static final String CLIENT_CREDENTIALS_GRANT = "grant_type=client_credentials";
  private URI tokenUri;
  private HttpEntity<String> loginEntity;
  private RestTemplate client = new RestTemplate();
  /**
   * Starts at the epoch, so the first login call always finds it past and fetches a token.
   */
  private Instant expiration = Instant.EPOCH;
  private String token;

  public OAuth2HttpInterceptor(KeycloakConfig keycloakConfig) {
    String clientId = null;
    String clientSecret = null;
    if (keycloakConfig != null) {
      // The token endpoint is the auth server URL, then the realms segment and the realm, then the
      // OpenID Connect token path.
      tokenUri =
          UriComponentsBuilder.fromUriString(keycloakConfig.getAuthServerUrl())
              .path("/realms/")
              .path(keycloakConfig.getRealm())
              .path("/protocol/openid-connect/token")
              .build()
              .toUri();
      clientId = keycloakConfig.getResource();
      clientSecret = keycloakConfig.getCredentials().get("secret").toString();
    }

    HttpHeaders headers = new HttpHeaders();
    // The client id and secret go in a Basic Authorization header, not in the form body.
    headers.setBasicAuth(clientId, clientSecret);
    headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
    headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));

    loginEntity = new HttpEntity<String>(CLIENT_CREDENTIALS_GRANT, headers);
  }

  private OAuth2HttpInterceptor(String clientId, String clientSecret, URI tokenUri) {
    this.tokenUri = tokenUri;

    HttpHeaders headers = new HttpHeaders();
    headers.setBasicAuth(clientId, clientSecret);
    headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
    headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
    loginEntity = new HttpEntity<String>(CLIENT_CREDENTIALS_GRANT, headers);
  }

  /**
   * Synchronized so that concurrent requests wait for one token fetch instead of each posting its
   * own.
   */
  private synchronized void login() {
    if (Instant.now().isBefore(expiration)) {
      return;
    }

    JsonNode response = client.postForObject(tokenUri, loginEntity, JsonNode.class);
    token = response.path("access_token").asText();
    // renew before the token expires
    int secondsToExpiration = response.path("expires_in").asInt(0);
    // Expiry is set one second early: with expires_in of 300 the token is reused for 299 seconds,
    // while a missing expires_in gives zero, so the next request fetches again.
    expiration = Instant.now().plusSeconds(secondsToExpiration - 1);
  }

  @Override
  public ClientHttpResponse intercept(
      HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
    login();
    // Sets the Authorization header to the cached token, replacing any value the caller set.
    request.getHeaders().setBearerAuth(token);
    return execution.execute(request, body);
  }

  public static OAuth2HttpInterceptorBuilder builder() {
    return new OAuth2HttpInterceptorBuilder();
  }

  @ToString
  public static class OAuth2HttpInterceptorBuilder {
    private String clientId;
    private String clientSecret;
    private URI tokenUri;

    OAuth2HttpInterceptorBuilder() {}

    public OAuth2HttpInterceptorBuilder clientId(String clientId) {
      this.clientId = clientId;
      return this;
    }

    public OAuth2HttpInterceptorBuilder clientSecret(String clientSecret) {
      this.clientSecret = clientSecret;
      return this;
    }

    public OAuth2HttpInterceptorBuilder tokenUri(URI tokenUri) {
      this.tokenUri = tokenUri;
      return this;
    }

    /**
     * Any field left unset is passed as null.
     */
    public OAuth2HttpInterceptor build() {
      return new OAuth2HttpInterceptor(clientId, clientSecret, tokenUri);
    }
  }
}

package edu.byu.hbll.spring.web.oauth2;

import java.io.IOException;
import java.net.URI;
import java.time.Instant;
import java.util.Arrays;

import lombok.Builder;
import lombok.Getter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.RestTemplate;

import tools.jackson.databind.JsonNode;

/**
 * An interceptor for adding an OAuth2 bearer token to outbound requests. This class handles
 * fetching a new token when expired and retrying failed login attempts.
 */
public class OAuth2HttpInterceptor implements ClientHttpRequestInterceptor {
  private static final String CLIENT_CREDENTIALS_GRANT = "grant_type=client_credentials";
  private static final int DEFAULT_LOGIN_ATTEMPTS_ALLOWED = 3;

  private URI tokenUri;
  private HttpEntity<String> loginEntity;
  private RestTemplate client = new RestTemplate();
  /**
   * Starting at the epoch makes the first request always fetch a token.
   */
  private Instant expiration = Instant.EPOCH;
  private String token;
  private @Getter int loginAttemptsAllowed;

  /**
   * Create a new OAuth2 HTTP interceptor.
   *
   * @param clientId the client ID
   * @param clientSecret the client secret
   * @param tokenUri the URI of the token endpoint
   * @param loginAttemptsAllowed the number of attempts to login before giving up
   */
  @Builder
  private OAuth2HttpInterceptor(
      String clientId, String clientSecret, URI tokenUri, int loginAttemptsAllowed) {
    this.tokenUri = tokenUri;
    HttpHeaders headers = new HttpHeaders();
    headers.setBasicAuth(clientId, clientSecret);
    headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
    headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
    loginEntity = new HttpEntity<>(CLIENT_CREDENTIALS_GRANT, headers);

    // Zero or negative, including a builder that never sets this field, falls back to three
    // attempts, so doLogin always tries at least once.
    if (loginAttemptsAllowed > 0) {
      this.loginAttemptsAllowed = loginAttemptsAllowed;
    } else {
      this.loginAttemptsAllowed = DEFAULT_LOGIN_ATTEMPTS_ALLOWED;
    }
  }

  /**
   * Authenticate and fetch a new token when current token has expired.
   *
   * <p>This method is thread-safe and guaranteed to make at most one authentication call at a time.
   */
  private synchronized void login() {
    // Checked inside the lock so threads that waited behind a login reuse its token instead of
    // logging in again.
    if (Instant.now().isBefore(expiration)) {
      return;
    }

    // Taken before the call so time spent waiting on the token endpoint counts against the token's
    // lifetime.
    Instant requestTime = Instant.now();
    JsonNode response = doLogin();
    token = response.path("access_token").asString();
    int secondsToExpiration = response.path("expires_in").asInt(0);
    // For example, expires_in 3600 sets expiration 3595 seconds after requestTime. A missing
    // expires_in gives a time already passed, so every request logs in again.
    expiration = requestTime.plusSeconds(secondsToExpiration - 5); // 5 sec margin
  }

  /**
   * Log in to the API and return the API's response.
   *
   * @return the API's response
   */
  private JsonNode doLogin() {
    RuntimeException exception = new RuntimeException();
    // Attempts run back to back with no delay. Only the last failure is rethrown.
    for (int i = 0; i < loginAttemptsAllowed; i++) {
      try {
        return client.postForObject(tokenUri, loginEntity, JsonNode.class);
      } catch (RuntimeException e) {
        exception = e;
      }
    }
    throw exception;
  }

  /**
   * Add an OAuth2 Authorization header containing a valid token to a request.
   *
   * <p>A new token is fetched before adding the header if the current token has expired.
   *
   * @param request the request to intercept
   * @param body the body of the request
   * @param execution the rest of the execution chain
   * @return the response to the request
   * @throws IOException if an I/O error occurs
   */
  @Override
  public ClientHttpResponse intercept(
      HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
    login();
    request.getHeaders().setBearerAuth(token);
    return execution.execute(request, body);
  }
}

/*
 * Adds an OAuth2 client-credentials bearer token to every request made through a RestTemplate. The
 * builder-backed constructor prepares one fixed token request: a form body with the grant type and
 * HTTP Basic credentials. `intercept` first calls `login`, which asks `tokenUri` for a new token
 * only once the cached one has expired, and then sets that token as the Bearer header before
 * passing the request on. `token` and `expiration` are shared by all requests through one
 * instance, and `login` is synchronized so concurrent callers wait on one refresh.
 */
package edu.byu.hbll.keycloak.person;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.net.URI;
import java.time.Instant;
import java.util.Arrays;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.RestTemplate;

public class OAuth2HttpInterceptor implements ClientHttpRequestInterceptor {

  private static final String CLIENT_CREDENTIALS_GRANT = "grant_type=client_credentials";
  private URI tokenUri;
  private HttpEntity<String> loginEntity;
  /**
   * A separate client with no interceptors, so the token POST does not pass back through
   * `intercept`.
   */
  private RestTemplate client = new RestTemplate();
  /**
   * Starting at EPOCH makes the first `login` call always fetch a token.
   */
  private Instant expiration = Instant.EPOCH;
  private String token;

  @lombok.Builder
  private OAuth2HttpInterceptor(String clientId, String clientSecret, URI tokenUri) {
    this.tokenUri = tokenUri;
    HttpHeaders headers = new HttpHeaders();
    headers.setBasicAuth(clientId, clientSecret);
    headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
    headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
    loginEntity = new HttpEntity<String>(CLIENT_CREDENTIALS_GRANT, headers);
  }

  private synchronized void login() {

    if (Instant.now().isBefore(expiration)) {
      return;
    }

    // With expires_in 3600 the token is reused until now+3599s, a one-second margin; a missing
    // value gives 0, so expiration is already past and the next request fetches again.
    var response = client.postForObject(tokenUri, loginEntity, JsonNode.class);
    token = response.path("access_token").asText();
    // The token response gives the token lifetime in seconds under the "expires_in" key
    int secondsToExpiration = response.path("expires_in").asInt(0);

    // Set expiration time
    expiration = Instant.now().plusSeconds(secondsToExpiration - 1);
  }

  @Override
  public ClientHttpResponse intercept(
      HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
    // Must run before the header is set so `token` holds a current value.
    login();
    request.getHeaders().setBearerAuth(token);
    return execution.execute(request, body);
  }
}

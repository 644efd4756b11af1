/*
 * Checks that the client-credentials interceptor fetches one token from the stub's /token endpoint
 * for client kc and secret, and reuses it for both calls to /people instead of asking again.
 */
package edu.byu.hbll.keycloak.person;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.web.client.RestTemplate;
import stubs.StubServer;
import stubs.StubServer.Response;

class OAuth2HttpInterceptorTest {

  @Test
  void keepsTheTokenForItsLifetime() throws Exception {
    try (StubServer server = new StubServer().client("kc", "secret").expiresIn(300)) {
      // The route answers 200 only when the request carries a token and 401 otherwise, and
      // RestTemplate throws on a 4xx by default, so each call succeeds only if the interceptor
      // attached a token.
      server.route("GET", "/people", r -> Response.json(r.hasToken() ? 200 : 401, "{}"));
      RestTemplate client = new RestTemplate();
      client.getInterceptors().add(OAuth2HttpInterceptor.builder().clientId("kc").clientSecret("secret")
          .tokenUri(server.uri("/token")).build());
      client.getForObject(server.uri("/people"), String.class);
      client.getForObject(server.uri("/people"), String.class);
      // Two requests but one token issued: the token of lifetime 300 given to the stub is kept for
      // the second call.
      assertEquals(1, server.tokensIssued());
    }
  }
}

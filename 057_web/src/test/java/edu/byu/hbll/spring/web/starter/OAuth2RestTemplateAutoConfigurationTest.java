/*
 * Checks the OAuth2 rest template starter: it is listed among Spring Boot's auto-configuration
 * imports, creates its template only when an interceptor bean exists, and sends bearer tokens
 * fetched from the test server's token endpoint. A client with a wrong secret receives the 401 as
 * an exception.
 */
package edu.byu.hbll.spring.web.starter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.byu.hbll.spring.web.oauth2.OAuth2HttpInterceptor;
import edu.byu.hbll.spring.web.oauth2.OAuth2RestTemplate;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.context.annotation.ImportCandidates;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.web.client.HttpClientErrorException;
import stubs.StubServer;
import stubs.StubServer.Response;

class OAuth2RestTemplateAutoConfigurationTest {

  @Test
  void templateSendsBearerTokensFromTheInterceptorBean() throws Exception {
    try (StubServer server = new StubServer().client("app", "secret")) {
      // The data route answers 200 only for requests that carry a token, otherwise 401.
      server.route("GET", "/data", r -> r.hasToken() ? Response.json(200, "{\"ok\":true}")
          : Response.json(401, "{}"));
      assertTrue(ImportCandidates.load(AutoConfiguration.class, null).getCandidates()
          .contains(OAuth2RestTemplateAutoConfiguration.class.getName()));
      ApplicationContextRunner runner = new ApplicationContextRunner()
          .withConfiguration(AutoConfigurations.of(OAuth2RestTemplateAutoConfiguration.class));

      // Without an OAuth2HttpInterceptor bean no template bean is defined.
      runner.run(context -> assertFalse(context.containsBean("oauth2RestTemplate")));

      runner.withBean(OAuth2HttpInterceptor.class, () -> OAuth2HttpInterceptor.builder()
          .clientId("app").clientSecret("secret").tokenUri(server.uri("/token")).build())
          .run(context -> {
            OAuth2RestTemplate template = context.getBean(OAuth2RestTemplate.class);
            assertEquals("{\"ok\":true}", template.getForObject(server.uri("/data"), String.class));
            template.getForObject(server.uri("/data"), String.class);
            // Two calls but one token issued, so the token is reused rather than fetched for each
            // request.
            assertEquals(1, server.tokensIssued());
          });

      OAuth2RestTemplate refused = new OAuth2RestTemplate(OAuth2HttpInterceptor.builder()
          .clientId("app").clientSecret("wrong").tokenUri(server.uri("/token"))
          .loginAttemptsAllowed(2).build());
      HttpClientErrorException e = assertThrows(HttpClientErrorException.class,
          () -> refused.getForObject(server.uri("/data"), String.class));
      assertEquals(401, e.getStatusCode().value());
      // The filter counts every /token request the server saw, including the one that issued the
      // earlier token, which leaves two for the refused client with two login attempts allowed.
      assertEquals(3, server.requests.stream().filter(r -> r.path.equals("/token")).count());
    }
  }
}

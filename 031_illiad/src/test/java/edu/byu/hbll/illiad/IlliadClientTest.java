/*
 * Starts a StubServer and checks that IlliadClient, whether built by the Spring Boot
 * auto-configuration from byuhbll.illiad-client properties or by its builder, sends the configured
 * API key header and surfaces a 401 as IlliadClientException carrying status and body.
 */
package edu.byu.hbll.illiad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.byu.hbll.illiad.client.IlliadClient;
import edu.byu.hbll.illiad.exception.IlliadClientException;
import edu.byu.hbll.illiad.starter.IlliadClientAutoConfiguration;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import stubs.StubServer;
import stubs.StubServer.Response;

class IlliadClientTest {

  @Test
  void clientFromPropertiesCallsTheIlliadPlatform() throws Exception {
    try (StubServer illiad = new StubServer()) {
      // The stub answers 200 with a version only when the ApiKey header matches the expected key,
      // otherwise 401 with a message body.
      illiad.route("GET", "/ILLiadWebPlatform/SystemInfo/PlatformVersion",
          r -> "secret".equals(r.header("ApiKey")) ? Response.json(200, "{\"Version\":\"9.2\"}")
              : Response.json(401, "{\"Message\":\"bad key\"}"));
      new ApplicationContextRunner()
          .withConfiguration(AutoConfigurations.of(IlliadClientAutoConfiguration.class))
          .withPropertyValues("byuhbll.illiad-client.base-uri=" + illiad.uri("/ILLiadWebPlatform"),
              "byuhbll.illiad-client.api-key-header=ApiKey", "byuhbll.illiad-client.api-key=secret")
          .run(context -> assertEquals("9.2",
              context.getBean(IlliadClient.class).getPlatformVersion().path("Version").asText()));

      // The base URI here ends in a slash and the property one does not; both reach the same
      // route.
      IlliadClient wrongKey = IlliadClient.builder().baseUri(illiad.uri("/ILLiadWebPlatform/"))
          .apiKeyHeader("ApiKey").apiKey("wrong").build();
      IlliadClientException e = assertThrows(IlliadClientException.class, wrongKey::getPlatformVersion);
      assertEquals(401, e.getStatus());
      assertEquals("{\"Message\":\"bad key\"}", e.getBody());
    }
  }
}

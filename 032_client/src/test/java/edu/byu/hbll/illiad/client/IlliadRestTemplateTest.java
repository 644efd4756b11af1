/*
 * Builds IlliadRestTemplate through its Spring Boot auto-configuration and checks that a relative
 * path is resolved under the base URI with the API key header attached.
 */
package edu.byu.hbll.illiad.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.byu.hbll.illiad.client.starter.IlliadRestTemplateAutoConfiguration;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import stubs.StubServer;
import stubs.StubServer.Response;

class IlliadRestTemplateTest {

  @Test
  void templateFromPropertiesSendsTheApiKeyUnderTheBasePath() throws Exception {
    try (StubServer illiad = new StubServer()) {
      // Only the expected ApiKey value yields the user body; anything else gets 401.
      illiad.route("GET", "/ILLiadWebPlatform/Users/jdoe",
          r -> "secret".equals(r.header("ApiKey")) ? Response.json(200, "{\"UserName\":\"jdoe\"}")
              : Response.json(401, "{}"));
      // The template variable in "/Users/{id}" is expanded and the path appended to the base path,
      // so it reaches the stubbed route.
      new ApplicationContextRunner()
          .withConfiguration(AutoConfigurations.of(IlliadRestTemplateAutoConfiguration.class))
          .withPropertyValues("byuhbll.illiad-client.base-uri=" + illiad.uri("/ILLiadWebPlatform"),
              "byuhbll.illiad-client.api-key-header=ApiKey", "byuhbll.illiad-client.api-key=secret")
          .run(context -> assertEquals("{\"UserName\":\"jdoe\"}",
              context.getBean(IlliadRestTemplate.class).getForObject("/Users/{id}", String.class, "jdoe")));
    }
  }
}

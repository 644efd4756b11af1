/*
 * Starts HealthCheckAPI in a Jersey JDK HTTP server on a free port and drives its version, status
 * and ping endpoints with the JDK HttpClient.
 */
package edu.byu.hbll.healthcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import edu.byu.hbll.healthcheck.api.HealthCheckAPI;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.ZonedDateTime;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.junit.jupiter.api.Test;

class HealthCheckApiTest {

  @Test
  void reportsStatusVersionAndPing() throws Exception {
    // Port 0 lets the system choose a free port, which is read back from the server address.
    HttpServer server = JdkHttpServerFactory.createHttpServer(URI.create("http://127.0.0.1:0/"),
        new ResourceConfig(HealthCheckAPI.class));
    try {
      String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/sentinel/health";
      HttpClient http = HttpClient.newHttpClient();
      // The form sets version and name and leaves host empty, for which the status later reports
      // "HOST ERROR".
      String version = http.send(HttpRequest.newBuilder(URI.create(base + "/version"))
          .header("Content-Type", "application/x-www-form-urlencoded")
          .POST(HttpRequest.BodyPublishers.ofString("version=1.2&name=catalog&host=")).build(),
          HttpResponse.BodyHandlers.ofString()).body();
      assertEquals("1.2", version);

      JsonNode status = new ObjectMapper().readTree(http.send(
          HttpRequest.newBuilder(URI.create(base)).build(), HttpResponse.BodyHandlers.ofString()).body());
      assertEquals("catalog", status.path("applicationName").asText());
      assertEquals("HOST ERROR", status.path("hostName").asText());
      assertEquals("UP", status.path("applicationStatus").asText());

      String ping = http.send(HttpRequest.newBuilder(URI.create(base + "/ping")).build(),
          HttpResponse.BodyHandlers.ofString()).body();
      // parse throws if the body is not an ISO zoned date-time, so this line is the assertion.
      ZonedDateTime.parse(ping);
    } finally {
      // Stopping with delay 0 frees the port at once, even when an assertion failed.
      server.stop(0);
    }
  }
}

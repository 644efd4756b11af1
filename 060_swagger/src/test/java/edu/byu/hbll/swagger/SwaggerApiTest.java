/*
 * Serves the swagger resource in a Grizzly servlet container and checks two things: the YAML
 * endpoint returns the API description, and the bare swagger path redirects to a viewer whose url
 * parameter is built from the forwarded headers.
 */
package edu.byu.hbll.swagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.servlet.ServletContainer;
import org.glassfish.jersey.servlet.ServletProperties;
import org.glassfish.jersey.grizzly2.servlet.GrizzlyWebContainerFactory;
import org.junit.jupiter.api.Test;

class SwaggerApiTest {

  @Test
  void servesTheYamlAndRedirectsToTheViewer() throws Exception {
    // Port 0 lets the system choose a free port, which is read back from the listener below.
    HttpServer server = GrizzlyWebContainerFactory.create(URI.create("http://127.0.0.1:0/api/"),
        ServletContainer.class, Map.of(ServletProperties.JAXRS_APPLICATION_CLASS, App.class.getName()));
    try {
      int port = server.getListeners().iterator().next().getPort();
      HttpURLConnection yaml = open("http://127.0.0.1:" + port + "/api/swagger/yaml");
      assertEquals(200, yaml.getResponseCode());
      assertTrue(new String(yaml.getInputStream().readAllBytes()).contains("title: Test API"));

      HttpURLConnection redirect = open("http://127.0.0.1:" + port + "/api/swagger");
      redirect.setRequestProperty("x-forwarded-proto", "https");
      redirect.setRequestProperty("x-forwarded-host", "library.example");
      redirect.setRequestProperty("x-forwarded-port", "8443");
      // The 307 leads to the viewer; its url parameter takes scheme, host and port from the three
      // x-forwarded headers instead of the local address.
      assertEquals(307, redirect.getResponseCode());
      // The Location value is decoded before the comparison, so an encoded url parameter still
      // matches.
      assertEquals("http://petstore.swagger.io/?url=https://library.example:8443/api/swagger/yaml",
          URLDecoder.decode(redirect.getHeaderField("Location"), StandardCharsets.UTF_8));
    } finally {
      server.shutdownNow();
    }
  }

  private static HttpURLConnection open(String url) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    // Redirects must not be followed, or the 307 and its Location would be replaced by the
    // viewer's response.
    connection.setInstanceFollowRedirects(false);
    return connection;
  }

  /** The application that hosts the resource. */
  public static class App extends javax.ws.rs.core.Application {
    @Override
    public java.util.Set<Class<?>> getClasses() {
      return java.util.Set.of(SwaggerApi.class);
    }
  }
}

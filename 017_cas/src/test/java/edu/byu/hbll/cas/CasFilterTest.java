/*
 * Runs CasFilter in an embedded Jetty app in front of a servlet, with a StubServer answering CAS
 * ticket validation, and walks a browser's path: a redirect to login, a refused ticket, a valid
 * ticket that opens a session and redirects back to the original page, then a plain request served
 * from that session.
 */
package edu.byu.hbll.cas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;
import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.Test;
import stubs.StubServer;
import stubs.StubServer.Response;

class CasFilterTest {

  @Test
  void validTicketOpensASessionAndABadOneIsRefused() throws Exception {
    // the service sent to the login page, which the validation must name again
    AtomicReference<String> service = new AtomicReference<>();
    try (StubServer cas = new StubServer()) {
      // Validation succeeds only for ticket ST-good sent with the exact service URL the filter put
      // in the login redirect, so the filter must reuse that service value when validating.
      cas.route("GET", "/cas/serviceValidate", r -> Response.xml(200, "ST-good".equals(r.query.get("ticket"))
          && r.query.get("service").equals(service.get())
          ? "<cas:serviceResponse xmlns:cas='http://www.yale.edu/tp/cas'><cas:authenticationSuccess>"
              + "<cas:user>jdoe</cas:user><cas:attributes><cas:netId>jdoe</cas:netId>"
              + "<cas:authn_method>pw</cas:authn_method></cas:attributes></cas:authenticationSuccess>"
              + "</cas:serviceResponse>"
          : "<cas:serviceResponse xmlns:cas='http://www.yale.edu/tp/cas'><cas:authenticationFailure "
              + "code='INVALID_TICKET'>bad</cas:authenticationFailure></cas:serviceResponse>"));

      Server server = new Server();
      ServerConnector connector = new ServerConnector(server);
      connector.setHost("127.0.0.1");
      server.addConnector(connector);
      // Sessions must be enabled: the filter is expected to store cas.netId in the session, which
      // the servlet reads.
      ServletContextHandler app = new ServletContextHandler(ServletContextHandler.SESSIONS);
      app.setContextPath("/app");
      FilterHolder filter = new FilterHolder(CasFilter.class);
      filter.setInitParameter("casUrl", cas.uri("/cas").toString());
      app.addFilter(filter, "/*", EnumSet.of(DispatcherType.REQUEST));
      app.addServlet(new ServletHolder(new HttpServlet() {
        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws java.io.IOException {
          resp.getWriter().print("hello " + req.getSession().getAttribute("cas.netId"));
        }
      }), "/*");
      server.setHandler(app);
      server.start();
      try {
        String base = "http://127.0.0.1:" + connector.getLocalPort() + "/app";
        // The cookie manager carries the session cookie to later requests, and HttpClient follows
        // no redirects by default, so each 302 and its Location can be checked.
        HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        HttpResponse<String> first = http.send(HttpRequest.newBuilder(URI.create(base + "/page?a=1&b=2")).build(),
            HttpResponse.BodyHandlers.ofString());
        assertEquals(302, first.statusCode());
        String login = first.headers().firstValue("Location").get();
        assertTrue(login.startsWith(cas.uri("/cas/login?service=").toString()));
        // Takes everything after service=, which is eight characters long, and decodes it,
        // assuming service is the last parameter of the login URL.
        service.set(URLDecoder.decode(login.substring(login.indexOf("service=") + 8), StandardCharsets.UTF_8));

        // The service URL already holds a query, so the ticket is appended with &.
        HttpResponse<String> bad = http.send(HttpRequest.newBuilder(
            URI.create(service.get() + "&ticket=ST-bad")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(400, bad.statusCode());

        HttpResponse<String> good = http.send(HttpRequest.newBuilder(
            URI.create(service.get() + "&ticket=ST-good")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(302, good.statusCode());
        // Scheme and host are stripped, and the redirect is expected to return to the original
        // path and query with no ticket in it.
        assertEquals("/app/page?a=1&b=2", good.headers().firstValue("Location").get().replaceFirst("^https?://[^/]+", ""));
        HttpResponse<String> page = http.send(HttpRequest.newBuilder(URI.create(base + "/page")).build(),
            HttpResponse.BodyHandlers.ofString());
        // This request carries no ticket, so the name can only come from the session opened above.
        assertEquals("hello jdoe", page.body());
      } finally {
        server.stop();
      }
    }
  }
}

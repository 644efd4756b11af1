/*
 * Exercises the ILSWS client against a local StubServer that answers the login, catalog and patron
 * routes. The helper keeps each issued session token in a shared map, so the catalog route can
 * refuse any token it did not issue with sessionTimedOut. The create, barcode lookup and delete
 * routes share a patrons map, so each test sees its own writes. The first test builds the client
 * through Spring Boot auto-configuration from properties. The second builds an IlswsClientConfig
 * directly and runs the catalog and user service clients through a create, read, delete and
 * not-found cycle.
 */
package edu.byu.hbll.ilsws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.byu.hbll.ilsws.client.IlswsAddress;
import edu.byu.hbll.ilsws.client.IlswsClient;
import edu.byu.hbll.ilsws.client.IlswsClientConfig;
import edu.byu.hbll.ilsws.client.IlswsClientException;
import edu.byu.hbll.ilsws.client.IlswsError;
import edu.byu.hbll.ilsws.client.IlswsSession;
import edu.byu.hbll.ilsws.client.model.IlswsUser;
import edu.byu.hbll.ilsws.client.service.CatalogBibClient;
import edu.byu.hbll.ilsws.client.service.UserClient;
import edu.byu.hbll.ilsws.starter.IlswsClientAutoConfiguration;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.web.client.HttpClientErrorException;
import stubs.StubServer;
import stubs.StubServer.Response;

class IlswsClientTest {

  /** An ILSWS stand-in: logins give session tokens, other routes need a live one. */
  private static StubServer ilsws(String prefix, Map<String, String> patrons) throws Exception {
    StubServer server = new StubServer();
    Map<String, String> sessions = new ConcurrentHashMap<>();
    // Staff and patron logins share one handler shape, and each token is stored with the level
    // that issued it.
    for (String level : new String[] {"staff", "patron"}) {
      server.route("POST", prefix + "user/" + level + "/login", r -> {
        // A login succeeds only when the JSON body has the expected password and the app id header
        // matches. Anything else gets 401 with the unableToLogin code, which the last assertions
        // of both tests rely on.
        if (!r.body.contains("\"password\":\"pw\"") || !"app".equals(r.header("SD-Originating-App-Id"))) {
          return Response.json(401, "{\"messageList\":[{\"code\":\"unableToLogin\",\"message\":\"no\"}]}");
        }
        // Tokens are numbered by the map size at the moment they are issued, so the first is t0
        // and the next is t1. Each login gets a distinct token as long as no entry is removed.
        String token = "t" + sessions.size();
        sessions.put(token, level);
        // The reply names the key field after the level, for example staffKey for a staff login.
        return Response.json(200, "{\"name\":\"Ann\",\"sessionToken\":\"" + token + "\",\"" + level + "Key\":\"9\"}");
      });
    }
    // String.valueOf turns a missing header into the text "null", which is never a stored token.
    // It also keeps a null lookup away from ConcurrentHashMap, which rejects null keys. Such a
    // request gets 401 with sessionTimedOut.
    server.route("GET", prefix + "catalog/bib/key/1", r -> sessions.containsKey(String.valueOf(r.header("x-sirs-sessionToken")))
        ? Response.json(200, "{\"key\":\"1\",\"fields\":{\"title\":\"Dune\",\"shadowed\":false,"
            + "\"bib\":{\"leader\":\"x\"}}}")
        : Response.json(401, "{\"messageList\":[{\"code\":\"sessionTimedOut\",\"message\":\"old\"}]}"));
    // Stores the posted body under key 5 and echoes it back. The key is filled in both where
    // "key":null was sent and before "resource", so the echoed body carries key 5 either way.
    server.route("POST", prefix + "user/patron", r -> {
      patrons.put("5", r.body);
      return Response.json(200, r.body.replace("\"key\":null", "\"key\":\"5\"").replace("{\"resource\"", "{\"key\":\"5\",\"resource\""));
    });
    // Answers only for barcode B1, and only while key 5 is stored. After the delete it returns 404
    // with recordNotFound.
    server.route("GET", prefix + "user/patron/barcode/B1", r -> patrons.containsKey("5")
        ? Response.json(200, patrons.get("5").replace("{\"resource\"", "{\"key\":\"5\",\"resource\""))
        : Response.json(404, "{\"messageList\":[{\"code\":\"recordNotFound\",\"message\":\"none\"}]}"));
    // Returns 204 with no body when a patron was removed, and 404 when none was stored.
    server.route("DELETE", prefix + "user/patron/key/5", r -> patrons.remove("5") == null
        ? Response.json(404, "{}") : new Response(204, null, null));
    return server;
  }

  @Test
  void clientFromPropertiesLogsInAndLogsInAgainWhenTheSessionEnds() throws Exception {
    try (StubServer server = ilsws("/ilsws/", new ConcurrentHashMap<>())) {
      new ApplicationContextRunner()
          .withConfiguration(AutoConfigurations.of(IlswsClientAutoConfiguration.class))
          .withPropertyValues("byuhbll.ilsws-client.client-id=c", "byuhbll.ilsws-client.app-id=app",
              "byuhbll.ilsws-client.base-uri=" + server.uri("/ilsws"),
              "byuhbll.ilsws-client.user=ann", "byuhbll.ilsws-client.password=pw")
          .run(context -> {
            // login() with no level given is expected to open a staff session, which the next line
            // checks.
            IlswsClient client = context.getBean(IlswsClient.class).login();
            assertEquals(IlswsSession.Level.STAFF, client.getSessionLevel());
            assertEquals("Dune", client.newRequest(URI.create("catalog/bib/key/1")).invoke()
                .path("fields").path("title").asText());
            // The derived client uses the same credentials. The catalog route answers it only when
            // it presents a token this server issued.
            IlswsClient stale = client.withAuthentication("ann", "pw");
            assertEquals("Dune", stale.newRequest(URI.create("catalog/bib/key/1")).invoke()
                .path("fields").path("title").asText());
            // A wrong password at patron level surfaces here as Spring's HttpClientErrorException
            // with status 401, not as an IlswsClientException.
            HttpClientErrorException e = assertThrows(HttpClientErrorException.class,
                () -> client.withAuthentication("ann", "bad").login(IlswsSession.Level.PATRON));
            assertEquals(401, e.getStatusCode().value());
          });
    }
  }

  @Test
  void serviceClientsLogInReadRecordsAndManagePatrons() throws Exception {
    try (StubServer server = ilsws("/v1/", new ConcurrentHashMap<>())) {
      // The root URI is the server root while the routes carry the /v1/ prefix, so the routes
      // match only if the service clients put that prefix on their paths.
      IlswsClientConfig config = new IlswsClientConfig.Builder("c", "app").rootUri(server.uri("/"))
          .build().withNativeStaffSession("ann", "pw");
      assertEquals("Dune", new CatalogBibClient(config).getRecord("1").getTitle());

      UserClient users = new UserClient(config);
      IlswsUser user = new IlswsUser();
      user.setBarcode("B1");
      user.setLastName("Lee");
      IlswsAddress address = new IlswsAddress();
      address.getEntries().put("EMAIL", "lee@127.0.0.1");
      user.setAddress(1, address);
      // The returned key is the one the create route filled in. The last recorded request body
      // must carry the address line as a data value.
      assertEquals("5", users.createPatron(user).getKey());
      assertTrue(server.requests.get(server.requests.size() - 1).body.contains("\"data\":\"lee@127.0.0.1\""));
      IlswsUser found = users.getPatronHavingBarcode("B1");
      assertEquals("Lee", found.getLastName());
      assertEquals("lee@127.0.0.1", found.getAddress(1).getEntries().get("EMAIL"));
      // Only address 1 was set, so address 2 must come back null.
      assertNull(found.getAddress(2));
      users.deletePatron("5");
      // After the delete, the lookup's 404 must arrive as an IlswsClientException carrying the
      // recordNotFound code.
      IlswsClientException missing = assertThrows(IlswsClientException.class,
          () -> users.getPatronHavingBarcode("B1"));
      assertTrue(missing.hasError(IlswsError.Code.RECORD_NOT_FOUND));
      // Here a native patron session with a wrong password fails with IlswsClientException.
      assertThrows(IlswsClientException.class,
          () -> new IlswsClientConfig.Builder("c", "app").rootUri(server.uri("/")).build()
              .withNativePatronSession("ann", "bad"));
    }
  }
}

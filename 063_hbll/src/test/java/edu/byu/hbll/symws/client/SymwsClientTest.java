/*
 * Runs the auto-configured SymWS client against a StubServer that answers login, hold, title,
 * patron and session routes with canned XML. The client logs in, places a hold, and looks up a
 * title, a patron and its session; then a client that never logged in gets the session fault, and
 * a client given credentials succeeds. Every route except title lookup requires a session header
 * that names a token the login route issued.
 */
package edu.byu.hbll.symws.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.byu.hbll.symws.client.model.LookupPatronInfoResponse;
import edu.byu.hbll.symws.client.model.SymwsFault;
import edu.byu.hbll.symws.client.service.LookupPatronInfoClient;
import edu.byu.hbll.symws.client.service.LookupSessionInfoClient;
import edu.byu.hbll.symws.client.service.LookupTitleInfoClient;
import edu.byu.hbll.symws.client.service.PlaceMyHoldClient;
import edu.byu.hbll.symws.client.starter.SymwsClientAutoConfiguration;
import java.math.BigDecimal;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import stubs.StubServer;
import stubs.StubServer.Request;
import stubs.StubServer.Response;

class SymwsClientTest {

  /**
   * Fault body that the session routes return when the session header names no issued token.
   */
  private static final String DEAD = "<Fault><code>" + SymwsFault.SESSION_TIMED_OUT
      + "</code><string>session timed out</string></Fault>";

  @Test
  void loginThenHoldTitleAndPatronAndAFaultForADeadSession() throws Exception {
    // Tokens issued by the login route; the session routes check against it through live.
    Set<String> sessions = ConcurrentHashMap.newKeySet();
    try (StubServer symws = new StubServer()) {
      symws.route("GET", "/symws/rest/security/loginUser", r -> {
        // The password contains &, + and =, characters the query string must carry intact for this
        // comparison to pass.
        if (!"p&w+=1".equals(r.query.get("password"))) {
          return Response.xml(500, "<Fault><code>" + SymwsFault.UNABLE_TO_LOGIN_SYMWS + "</code></Fault>");
        }
        // Tokens are numbered by set size, so the first login yields s0 and the next s1.
        String token = "s" + sessions.size();
        sessions.add(token);
        return Response.xml(200, "<LoginUserResponse><userID>" + r.query.get("login")
            + "</userID><sessionToken>" + token + "</sessionToken></LoginUserResponse>");
      });
      // A live session gets hold key 77, with the requested item ID echoed back.
      symws.route("GET", "/symws/rest/patron/placeMyHold", r -> live(r, sessions)
          ? Response.xml(200, "<PlaceMyHoldResponse><holdKey>77</holdKey><title>Dune</title>"
              + "<itemID>" + r.query.get("itemID") + "</itemID></PlaceMyHoldResponse>")
          : Response.xml(500, DEAD));
      // Title lookup answers whether or not there is a session.
      symws.route("GET", "/symws/rest/standard/lookupTitleInfo", r -> Response.xml(200,
          "<LookupTitleInfoResponse><TitleInfo><titleID>" + r.query.get("titleID")
              + "</titleID><baseCallNumber>PS3</baseCallNumber></TitleInfo></LookupTitleInfoResponse>"));
      // Fines arrive as a currency attribute with amount text, the shape Money binds.
      symws.route("GET", "/symws/rest/patron/lookupPatronInfo", r -> live(r, sessions)
          ? Response.xml(200, "<LookupPatronInfoResponse><patronCirculationInfo><estimatedFines "
              + "currency=\"USD\">1.25</estimatedFines></patronCirculationInfo><groupInfo><groupName>"
              + "Lab A</groupName></groupInfo></LookupPatronInfoResponse>")
          : Response.xml(500, DEAD));
      symws.route("GET", "/symws/rest/security/lookupSessionInfo", r -> live(r, sessions)
          ? Response.xml(200, "<LookupSessionInfoResponse><userID>ann</userID></LookupSessionInfoResponse>")
          : Response.xml(500, DEAD));

      // Properties under byuhbll.symws-client configure the client bean, and the password is
      // passed unencoded.
      new ApplicationContextRunner()
          .withConfiguration(AutoConfigurations.of(SymwsClientAutoConfiguration.class))
          .withPropertyValues("byuhbll.symws-client.base-uri=" + symws.uri("/symws"),
              "byuhbll.symws-client.client-id=app", "byuhbll.symws-client.user-id=ann",
              "byuhbll.symws-client.password=p&w+=1")
          .run(context -> {
            // login calls the login route, which has issued no token yet, hence s0.
            SymwsClient client = context.getBean(SymwsClient.class).login();
            assertEquals("s0", client.getSessionToken());
            assertEquals(77L, new PlaceMyHoldClient(client, PlaceMyHoldClient.OptionalParams.NONE)
                .placeItemHold("31234").getHoldKey());
            assertEquals("PS3", new LookupTitleInfoClient(client, LookupTitleInfoClient.OptionalParams.NONE)
                .lookupWithTitleId(5).getBaseCallNumber());
            LookupPatronInfoResponse patron = new LookupPatronInfoClient(client,
                LookupPatronInfoClient.OptionalParams.NONE).lookupWithUserId("ann");
            assertEquals(new BigDecimal("1.25"), patron.getPatronCirculationInfo().getEstimatedFines().getAmount());
            assertEquals("USD", patron.getPatronCirculationInfo().getEstimatedFines().getCurrency().getCurrencyCode());
            assertEquals("Lab A", patron.getGroupInfo().getGroupName());
            assertEquals("ann", new LookupSessionInfoClient(client).lookup().getUserId());

            // a dead session: a client without a login gets the fault, with its status and code
            SymwsClient stale = SymwsClient.builder().baseUri(symws.uri("/symws")).clientId("app").build();
            SymwsClientException e = assertThrows(SymwsClientException.class,
                () -> new PlaceMyHoldClient(stale, PlaceMyHoldClient.OptionalParams.NONE).placeItemHold("1"));
            assertEquals(500, e.getStatus());
            // The exception exposes both the HTTP status and the fault code parsed from the body.
            assertEquals(SymwsFault.SESSION_TIMED_OUT, e.getFault().getCode());
            // with credentials the client logs in again and retries
            SymwsClient relogin = client.withUser("ann", "p&w+=1");
            assertEquals(77L, new PlaceMyHoldClient(relogin, PlaceMyHoldClient.OptionalParams.NONE)
                .placeItemHold("2").getHoldKey());
          });
    }
  }

  /**
   * String.valueOf turns a missing header into the text null, which matches no issued token
   * because every token starts with s.
   */
  private static boolean live(Request r, Set<String> sessions) {
    return sessions.contains(String.valueOf(r.header("x-sirs-sessionToken")));
  }
}

/*
 * Runs LookupPinClient against a stub Legato server and checks both outcomes of a lookup by web
 * auth id: the PIN when the group, key and id all match, and the message otherwise.
 */
package edu.byu.hbll.legato_client_java;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.byu.hbll.legato_client_java.service.LookupPinClient;
import org.junit.jupiter.api.Test;
import stubs.StubServer;
import stubs.StubServer.Response;

class LookupPinClientTest {

  @Test
  void looksUpAPinWithTheGroupsKey() throws Exception {
    try (StubServer legato = new StubServer()) {
      // The PIN is returned only if the query carries authgroup lib, authkey k and webauthid jdoe,
      // so the client must send the config's group and key along with the id.
      legato.route("GET", "/legato/lookupPin", r -> "lib".equals(r.query.get("authgroup"))
          && "k".equals(r.query.get("authkey")) && "jdoe".equals(r.query.get("webauthid"))
          ? Response.json(200, "{\"pin\":\"4321\"}")
          : Response.json(200, "{\"message\":\"not found\"}"));
      // The stub's port and the path legato make the client's URL reach the route
      // /legato/lookupPin.
      LegatoClientConfig config = new LegatoClientConfig.Builder("127.0.0.1", "lib", "k").protocol("http")
          .port(legato.uri("/").getPort()).path("legato").build();
      assertEquals("4321", new LookupPinClient(config).lookupWithWebAuthId("jdoe").getPin());
      // Any other id gets the message body, which the response exposes through getMessage.
      assertEquals("not found", new LookupPinClient(config).lookupWithWebAuthId("nobody").getMessage());
    }
  }
}

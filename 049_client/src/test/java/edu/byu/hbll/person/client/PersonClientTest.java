/*
 * Runs PersonClient against a StubServer that is created again for each test, with an OAuth token
 * path and routes set by each test. The reactive results are read with block. The tests check that
 * a token is sent, that unknown enum values map to UNKNOWN, that an unknown id gives no result,
 * that many ids are split into batches, that next links are followed, and that newline-delimited
 * JSON streams.
 */
package edu.byu.hbll.person.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.byu.hbll.person.client.model.ContactSummary;
import edu.byu.hbll.person.client.model.EmploymentPosition;
import edu.byu.hbll.person.client.model.EmploymentPositionDescendentNode;
import edu.byu.hbll.person.client.model.IDPair;
import edu.byu.hbll.person.client.model.Identity;
import edu.byu.hbll.person.client.model.Person;
import edu.byu.hbll.person.client.model.PersonSummary;
import edu.byu.hbll.person.client.model.RolesResponse;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.StubServer;
import stubs.StubServer.Response;

class PersonClientTest {

  private StubServer server;
  private PersonClient client;

  @BeforeEach
  void start() throws Exception {
    // The client uses the same id and secret that are given to the stub's client() call, and gets
    // its token from the stub's /token path.
    server = new StubServer().client("app", "secret");
    client = PersonClient.builder().baseUri(server.uri("").toString())
        .tokenUri(server.uri("/token").toString()).clientId("app").clientSecret("secret").build();
  }

  @AfterEach
  void stop() {
    server.close();
  }

  @Test
  void readsOnePersonsResourcesWithATokenAndAnUnknownIdAsEmpty() {
    // The route answers 401 unless a token came with the request, so a 200 shows the client
    // fetched a token and sent it. "brand_new" is not a known position type, so it maps to
    // UNKNOWN.
    server.route("GET", "/summary/L1", r -> r.hasToken()
        ? Response.json(200, "{\"library_id\":\"L1\",\"first_name\":\"Ann\",\"is_student\":true,"
            + "\"primary_position_type\":\"brand_new\",\"undergrad_graduate_status\":\"graduate\"}")
        : Response.json(401, "{}"));
    server.route("GET", "/contact-summary/L1", r -> Response.json(200,
        "{\"library_id\":\"L1\",\"work_address\":{\"city\":\"Provo\"}}"));
    PersonSummary summary = client.getSummary("L1").block();
    assertEquals("Ann", summary.getFirstName());
    assertTrue(summary.isStudent());
    assertEquals(EmploymentPosition.Type.UNKNOWN, summary.getPrimaryPositionType().get());
    ContactSummary contact = client.getContactSummary("L1").block();
    assertEquals("Provo", contact.getWorkAddress().get().getCity());
    // No route is set for L404, so the call ends with no value and block returns null.
    assertNull(client.getRoles("L404").block());
  }

  @Test
  void readsManyPeopleInBatchesThatKeepTheUriShort() {
    // Each reply echoes back the library_id parameter it was sent.
    server.route("GET", "/roles", r -> Response.json(200,
        "[{\"library_id\":\"" + r.query.get("library_id") + "\",\"roles\":[\"staff\"]}]"));
    List<String> ids = new java.util.ArrayList<>();
    // Three hundred ids are too many for a single query string.
    for (int i = 0; i < 300; i++) {
      ids.add("library-id-" + i);
    }
    List<RolesResponse> roles = client.getRolesMany(ids).collectList().block();
    // More than one response shows the ids went out in several requests.
    assertTrue(roles.size() > 1, "one response per batch");
    // Every request except the token request carries ids from the list.
    assertTrue(server.requests.stream().allMatch(r -> r.path.equals("/token")
        || r.query.get("library_id").startsWith("library-id-")));
    assertEquals(List.of("staff"), roles.get(0).getRoles());
  }

  @Test
  void followsThePagesOfIdentitiesAndMapsAlternateIds() {
    // The first request gets L1 and a next link to page 2; the page-2 request gets L2 and no next
    // link, which ends the paging.
    server.route("GET", "/identities", r -> r.query.containsKey("page")
        ? Response.json(200, "{\"results\":[" + person("L2", "222") + "]}")
        : Response.json(200, "{\"results\":[" + person("L1", "111") + "],\"next\":\""
            + server.uri("/identities/?page=2") + "\"}"));
    List<Person> people = client.getIdentities().collectList().block();
    assertEquals(List.of("L1", "L2"), people.stream().map(Person::getLibraryId).toList());
    // The result pairs the given alternate id with the library id it belongs to, and the lookup is
    // sent as a byu_id query parameter, as the next check confirms.
    assertEquals(new IDPair("111", "L1"),
        client.getLibraryIds(List.of("111"), Identity.Type.BYU_ID).blockFirst());
    assertTrue(server.requests.stream().anyMatch(r -> "111".equals(r.query.get("byu_id"))));
    // The person is found by one kind of id and answered with another; "W-L1" is the worker id
    // that person() builds.
    assertEquals("W-L1", client.mapAlternateId("111", Identity.Type.BYU_ID,
        Identity.Type.WORKER_ID).block());
  }

  @Test
  void streamsPositionDescendants() {
    // Two lines of newline-delimited JSON become two nodes; the second has no level.
    server.route("GET", "/position-descendants/P1", r -> new Response(200, "application/x-ndjson",
        "{\"position_number\":\"P2\",\"level\":\"supervisor\"}\n{\"position_number\":\"P3\"}\n"));
    List<EmploymentPositionDescendentNode> nodes =
        client.getPositionDescendants("P1").collectList().block();
    assertEquals(2, nodes.size());
    assertEquals(EmploymentPosition.Level.SUPERVISOR, nodes.get(0).getLevel());
    assertFalse(nodes.get(1).getPositionNumber().isEmpty());
  }

  /**
   * Builds a person's JSON with two identities: the given byu_id and a worker_id of "W-" plus the
   * library id.
   */
  private static String person(String libraryId, String byuId) {
    return "{\"library_id\":\"" + libraryId + "\",\"identities\":[{\"type\":\"byu_id\",\"alternate_id\":\""
        + byuId + "\"},{\"type\":\"worker_id\",\"alternate_id\":\"W-" + libraryId + "\"}]}";
  }
}

/*
 * Runs the client end to end against a local StubServer whose routes answer only tokened calls and
 * check the path, headers or query the client must send, then calls every service wrapper once
 * through the autoconfigured client. It also checks that one token serves all calls, that an
 * unrouted request surfaces as a ByuwsClientException carrying its status, and that bad
 * credentials are refused before any untokened service call.
 */
package edu.byu.hbll.byuws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.byu.hbll.byuws.client.ByuwsClient;
import edu.byu.hbll.byuws.client.ByuwsClientException;
import edu.byu.hbll.byuws.client.services.academic.AcademicRecordsClient;
import edu.byu.hbll.byuws.client.services.academic.ControlDatesClient;
import edu.byu.hbll.byuws.client.services.academic.EnrollmentClient;
import edu.byu.hbll.byuws.client.services.access.IsMemberClient;
import edu.byu.hbll.byuws.client.services.identity.IdentityClient;
import edu.byu.hbll.byuws.client.services.identity.ResolveIdentityClient;
import edu.byu.hbll.byuws.model.academic.ControlDates;
import edu.byu.hbll.byuws.model.academic.Semester;
import edu.byu.hbll.byuws.model.identity.personsummary.PersonSummary;
import edu.byu.hbll.byuws.starter.ByuwsClientAutoConfiguration;
import java.time.LocalDate;
import java.util.List;
import java.util.function.Function;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import stubs.StubServer;
import stubs.StubServer.Request;
import stubs.StubServer.Response;

class ByuwsClientTest {

  /** Answers only requests that carry a token the stand-in issued. */
  private static Function<Request, Response> authed(String json) {
    return r -> r.hasToken() ? Response.json(200, json) : Response.json(401, "{\"fault\":\"token\"}");
  }

  @Test
  void eachServiceThroughTheClientFromProperties() throws Exception {
    // Registers the client id and secret the server issues tokens for; the properties below use
    // the same pair.
    try (StubServer ws = new StubServer().client("app", "secret")) {
      String legacy = "/domains/legacy/";
      // The person summary route also needs an Acting-For header naming the net id; without it the
      // answer is 403, so this checks that the client sends that header.
      ws.route("GET", legacy + "identity/person/PRO/personsummary/v1/jdoe", r -> "jdoe".equals(
          r.header("Acting-For")) ? authed("{\"PersonSummaryService\":{\"response\":{\"identifiers\":"
              + "{\"net_id\":\"jdoe\",\"byu_id\":\"123456789\"},\"names\":{\"complete_name\":\"Doe, Jane\"},"
              + "\"relationships\":[{\"type\":\"Spouse of:\",\"name\":\"John\"}]}}}").apply(r)
              : Response.json(403, "{}"));
      // Unlike the others, the resolve route has no legacy prefix; every body nests its payload
      // under a service name and a response key that the client is expected to unwrap.
      ws.route("GET", "/identity/person/resolveIdentity/v1/ids", authed(
          "{\"ResolveIdentityService\":{\"response\":{\"net_id\":\"jdoe\",\"byu_id\":\"123456789\"}}}"));
      ws.route("GET", legacy + "academic/records/publicinfo/v1/jdoe",
          authed("{\"RecStdInfoService\":{\"response\":{\"gpa\":\"3.9\"}}}"));
      // The path carries the as-of date as eight digits and the type's enum name, as the control
      // dates call must build it.
      ws.route("GET", legacy + "academic/controls/controldatesws/v1/asofdate/20240902/SEMESTER",
          authed("{\"ControlDatesWSService\":{\"response\":{\"date_list\":[{\"date_type\":\"SEMESTER\","
              + "\"year_term\":\"20245\",\"start_date\":\"20240826\",\"end_date\":\"20241213\"}]}}}"));
      // Answers 400 unless the yearTerm query parameter holds the semester's year-term code, so
      // the enrollment call below proves the Semester is sent in that form.
      ws.route("GET", legacy + "academic/registration/enrollment/v1/bothschedules/netid/jdoe", r ->
          "20245".equals(r.query.get("yearTerm")) ? authed("{\"EnrollmentService\":{\"response\":"
              + "{\"person_id\":\"p1\",\"schedule_table\":[{\"curriculum_id\":\"01489\"}]}}}").apply(r)
              : Response.json(400, "{}"));
      ws.route("GET", legacy + "identity/access/ismember/v1/LIBRARY/jdoe",
          authed("{\"isMember Service\":{\"response\":{\"isMember\":true}}}"));

      // Boots only the autoconfiguration with these properties, so the ByuwsClient bean comes from
      // ByuwsClientAutoConfiguration; base-uri points at the server's root.
      new ApplicationContextRunner()
          .withConfiguration(AutoConfigurations.of(ByuwsClientAutoConfiguration.class))
          .withPropertyValues("byuhbll.byuws-client.client-id=app", "byuhbll.byuws-client.client-secret=secret",
              "byuhbll.byuws-client.base-uri=" + ws.uri("/"), "byuhbll.byuws-client.zone-id=US/Mountain",
              "byuhbll.byuws-client.attempts-allowed=2")
          .run(context -> {
            ByuwsClient client = context.getBean(ByuwsClient.class);
            PersonSummary summary = new IdentityClient(client).personSummary("jdoe");
            assertEquals("123456789", summary.getIdentifiers().getByuId());
            assertEquals("Doe, Jane", summary.getNames().getCompleteName());
            assertEquals("John", summary.getRelationships().get(0).getName());
            assertEquals("jdoe", new ResolveIdentityClient(client).resolveByuId("123456789").getNetId());
            assertEquals("3.9", new AcademicRecordsClient(client).getRecords("jdoe").path("gpa").asText());
            List<ControlDates> dates = new ControlDatesClient(client)
                .controlDates(LocalDate.of(2024, 9, 2), ControlDates.Type.SEMESTER);
            // The year_term text becomes a Semester through its deserializer, and the final digit
            // 5 selects FALL.
            assertEquals(Semester.of("20245"), dates.get(0).getSemester());
            assertEquals(Semester.Term.FALL, dates.get(0).getSemester().getTerm());
            assertEquals("p1", new EnrollmentClient(client)
                .courseScheduleForNetId("jdoe", Semester.of("20245")).getPersonId());
            assertTrue(new IsMemberClient(client).isMember("LIBRARY", "jdoe"));
            // Six service calls through one client needed just one token, so the client is
            // expected to reuse it.
            assertEquals(1, ws.tokensIssued());

            // No route exists for this group, and the client is expected to throw with the
            // server's 404 status rather than return false.
            ByuwsClientException e = assertThrows(ByuwsClientException.class,
                () -> new IsMemberClient(client).isMember("STAFF", "jdoe"));
            assertEquals(404, e.getStatus());
          });

      ByuwsClient wrong = ByuwsClient.builder().clientId("app").clientSecret("bad")
          .baseUri(ws.uri("/")).build();
      ByuwsClientException refused = assertThrows(ByuwsClientException.class,
          () -> new IsMemberClient(wrong).isMember("LIBRARY", "jdoe"));
      assertEquals(401, refused.getStatus());
      // No ismember request went out without a token, so the refusal above came before the service
      // itself was called.
      assertFalse(ws.requests.stream().anyMatch(r -> r.path.contains("ismember") && !r.hasToken()));
    }
  }
}

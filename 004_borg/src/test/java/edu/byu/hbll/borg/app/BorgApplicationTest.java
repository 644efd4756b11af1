/*
 * Starts the whole application on a random port bound to the loopback address with borg.yml as its
 * config, runs workflows through the autowired WorkflowManager and then reads each institution's
 * stats over real HTTP. Each test runs a workflow first, so the stats it reads have a "words"
 * entry to report.
 */
package edu.byu.hbll.borg.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.byu.hbll.borg.workflow.WorkflowManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.json.JsonMapper;

/** Borg as its start makes it, with the module's borg.yml. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
    properties = {"borg.config=borg.yml", "server.address=127.0.0.1"})
class BorgApplicationTest {

  @Autowired WorkflowManager manager;

  // The port the random-port web environment actually bound; the stats URLs are built on it.
  @Value("${local.server.port}") int port;

  // Fetches /{institution}/stats and fails the test on any status but 200 before the body is
  // parsed as JSON.
  private JsonNode stats(String institution) throws Exception {
    HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
        URI.create("http://127.0.0.1:" + port + "/" + institution + "/stats")).build(),
        HttpResponse.BodyHandlers.ofString());
    assertEquals(200, response.statusCode());
    return JsonMapper.builder().build().readTree(response.body());
  }

  @Test
  void aWorkflowRunsForAnInstitutionAndItsStatsAreServed() throws Exception {
    // Runs under "BYU" but reads stats under "byu", so the check counts on both naming the same
    // institution; "to be or not" counts 4 words.
    Map<String, Object> result = manager.run("BYU", "to be or not", new HashMap<>(), false);
    assertEquals(4, result.get("words"));
    JsonNode words = stats("byu").path("words");
    // One run is expected because no other test here runs under byu.
    assertEquals(1, words.path("count").asInt());
    assertEquals(2, words.path("corePoolSize").asInt(), "the task's _default over the default block");
  }

  @Test
  void anInstitutionsOwnValueWinsOverTheDefaults() throws Exception {
    // byuh expects a corePoolSize of 1 from its own setting, where byu gets 2.
    manager.run("byuh", "one", new HashMap<>(), false);
    assertEquals(1, stats("byuh").path("words").path("corePoolSize").asInt());
  }

  @Test
  void emptyTextHasNoWords() throws Exception {
    // Empty text is expected to count 0 words.
    assertEquals(0, manager.run("byuh", "", new HashMap<>(), false).get("words"));
  }
}

/*
 * Starts an in-memory MongoDB server and an embedded TomEE that deploys the built war, then drives
 * neon over HTTP. The static fields are shared state: start sets mongo, container and base, get
 * and status read base, and stop closes both servers. Unless -Dneon.config is given, the sample
 * configuration is pointed at this MongoDB and given short schedules, then handed to the
 * application through that same property. Work that runs in the background is checked by polling
 * with waitFor rather than by asserting once.
 */
package edu.byu.hbll.neon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The packaged application in TomEE embedded, configured from the sample with MongoDB here. */
public class NeonIT {

  private static final ObjectMapper mapper = new ObjectMapper();
  private static final HttpClient http = HttpClient.newHttpClient();
  private static MongoServer mongo;
  private static Container container;
  private static String base;

  @BeforeAll
  static void start() throws Exception {
    // Port 0 lets MongoDB choose a free port, and port() finds one for HTTP. The seven star
    // fields, in the second-to-year order that ScheduleParser reads, match every second, so
    // scheduled work shows up well inside waitFor's limit.
    start(0, port(), "* * * * * * *");
  }

  /** Starts MongoDB on the given port and neon on the other, harvesting on the given schedule. */
  static void start(int mongoPort, int httpPort, String schedule) throws Exception {
    mongo = new MongoServer(new MemoryBackend());
    // With port 0 the real port is known only after binding, which is why the configuration reads
    // it back through getLocalAddress.
    mongo.bind("127.0.0.1", mongoPort);
    // a file named by -Dneon.config is used as it is; else the sample, pointed at this MongoDB
    if (System.getProperty("neon.config") == null) {
      // Each path() chain is cast to ObjectNode, so the sample must already hold db.params,
      // source.harvest.harvest, source.two and source.one as objects; a missing one would fail the
      // cast. An age of PT1S (one second) lets removal and reprocessing pick up documents almost
      // at once.
      ObjectNode config = (ObjectNode) mapper.readTree(new File("target/classes/neon.json"));
      ((ObjectNode) config.path("db").path("params")).put("port", mongo.getLocalAddress().getPort());
      ((ObjectNode) config.path("source").path("harvest").path("harvest")).put("schedule", schedule);
      ((ObjectNode) config.path("source").path("two")).set("remove",
          mapper.createObjectNode().put("age", "PT1S").put("schedule", schedule));
      ((ObjectNode) config.path("source").path("one")).set("reprocess",
          mapper.createObjectNode().put("age", "PT1S").put("schedule", schedule));
      Path file = Files.createTempFile("neon", ".json");
      mapper.writeValue(file.toFile(), config);
      // NeonStartup reads this property when the war is deployed, so it has to be set before the
      // deploy below; once set, any later start in the same JVM uses the file as it stands.
      System.setProperty("neon.config", file.toString());
    }

    Configuration configuration = new Configuration();
    configuration.setHttpPort(httpPort);
    configuration.property("connector.attributes.address", "127.0.0.1");
    container = new Container();
    container.setup(configuration);
    container.start();
    // The war must already be packaged in target, which is why this runs as an integration test
    // after the build.
    container.deploy("neon", new File("target/047_neon-1.0.0-SNAPSHOT.war"), true);
    // Test paths such as "one/documents" are relative to this base, which joins the context "neon"
    // and the application's own "neon/" path.
    base = "http://127.0.0.1:" + httpPort + "/neon/neon/";
  }

  /** Starts neon on 127.0.0.1:8080 with the sample configuration, until stopped. */
  public static void main(String[] args) throws Exception {
    // A fixed port and a schedule that fires only at second zero of each minute make the server
    // usable by hand.
    start(0, 8080, "0 * * * * * *");
    // Joining the current thread never returns, so the container keeps running until the process
    // is killed.
    Thread.currentThread().join();
  }

  @AfterAll
  static void stop() throws Exception {
    // The container closes first, so the application stops before its database goes away.
    container.close();
    mongo.shutdown();
  }

  @Test
  void aRequestedDocumentIsProcessedFromItsDependencies() throws Exception {
    JsonNode main = get("main/documents/1?wait=true", 200);
    assertEquals("1", main.path("@neon").path("id").asText());
    assertEquals("1", main.path("oneId").asText());
    // A lookup by id wraps each match in a "documents" array and puts the content under
    // "document".
    JsonNode byId = get("documents?id=1", 200).path("documents").get(0);
    assertEquals("1", byId.path("document").path("oneId").asText());
    JsonNode list = get("one/documents", 200);
    assertEquals("1", list.path("documents").get(0).path("id").asText());
    assertTrue(list.path("next").asText().contains("cursor="));
  }

  @Test
  void anUnprocessedDocumentIsQueuedAndProcessedInTheBackground() throws Exception {
    get("two/documents/3", 404);
    // The first request only queues the id, so the document turns up later; waitFor stops at the
    // first value that is not null.
    waitFor(() -> status("two/documents/3") == 200 ? true : null);
  }

  @Test
  void theHarvestRunsOnItsSchedule() throws Exception {
    JsonNode list = waitFor(() -> {
      JsonNode page = get("harvest/documents", 200);
      // The harvest can take several scheduled runs, so the page is polled until it holds all six
      // documents.
      return page.path("documents").size() == 6 ? page : null;
    });
    assertEquals("6", list.path("documents").get(5).path("id").asText());
  }

  @Test
  void deletedDocumentsAreRemovedOnTheirSchedule() throws Exception {
    get("two/documents/2?process=true", 410);
    // The deletion is answered with 410, and the one-second removal age then clears it until the
    // id is unknown (404).
    waitFor(() -> status("two/documents/2") == 404 ? true : null);
  }

  @Test
  void oldDocumentsAreProcessedAgainOnTheirSchedule() throws Exception {
    // the test processor answers ids starting with 3 alternately with a document and a deletion
    int first = status("one/documents/3?process=true");
    // The first status is kept in a local variable so the lambda can compare against it.
    // Reprocessing on the one-second schedule flips the answer.
    waitFor(() -> status("one/documents/3") != first ? true : null);
  }

  private static JsonNode get(String path, int status) throws Exception {
    HttpResponse<String> response = http.send(
        HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
    // The response body is the assertion's failure message, so an unexpected status shows what the
    // server returned.
    assertEquals(status, response.statusCode(), response.body());
    // An empty body, as some error responses have, yields null and is not parsed.
    return response.body().isEmpty() ? null : mapper.readTree(response.body());
  }

  private static int status(String path) throws Exception {
    return http.send(HttpRequest.newBuilder(URI.create(base + path)).build(),
        HttpResponse.BodyHandlers.discarding()).statusCode();
  }

  private static <T> T waitFor(Callable<T> value) throws Exception {
    // Up to 300 tries with 100 ms pauses gives about thirty seconds plus the time the calls take;
    // a null result means not yet.
    for (int i = 0; i < 300; i++) {
      T result = value.call();
      if (result != null) {
        return result;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("timed out");
  }

  private static int port() throws Exception {
    // Binding to port 0 makes the system choose a free port, and the socket closes at the end of
    // the try so TomEE can bind to that port.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }
}

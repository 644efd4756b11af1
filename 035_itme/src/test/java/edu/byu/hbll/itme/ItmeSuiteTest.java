/*
 * Drives the JUnit 4 suite ItmeSuite from a JUnit 5 test through JUnitCore. Before the runs it
 * sets the port of an in-memory Mongo server and a free local port as system properties for the
 * suite to use. Results land in target/itme-results. After the suite runs, the test checks two
 * runner behaviours directly by calling the runners' lifecycle methods.
 */
package edu.byu.hbll.itme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import edu.byu.hbll.itme.runner.Http;
import edu.byu.hbll.itme.runner.Mongo;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.apache.commons.io.FileUtils;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Runs an itme suite (docker through the compose stand-in, http, mongo and sleep runners) twice:
 * the first run stores the results, the second compares with them; then a changed result fails.
 */
class ItmeSuiteTest {

  @Test
  void suitePassesAndFailsWhenAStoredResultDiffers() throws Exception {
    Path results = Path.of("target/itme-results");
    // Clearing old results makes the first run store fresh ones; a leftover file would be compared
    // against instead.
    FileUtils.deleteDirectory(results.toFile());
    MongoServer mongo = new MongoServer(new MemoryBackend());
    mongo.bind("127.0.0.1", 0);
    // Binding port 0 picks a free port. The socket is closed again before the suite starts, so the
    // port is free for the suite's web service.
    try (ServerSocket socket = new ServerSocket(0)) {
      System.setProperty("web.port", String.valueOf(socket.getLocalPort()));
    }
    System.setProperty("mongo.port", String.valueOf(mongo.getLocalAddress().getPort()));
    try {
      Result first = new JUnitCore().run(ItmeSuite.class);
      assertEquals(0, first.getFailureCount(), String.valueOf(first.getFailures()));
      Path stored = results.resolve("testBooks/http1");
      assertTrue(Files.readString(stored).contains("\"title\" : \"Dune\""));
      assertTrue(Files.readString(results.resolve("testBooks/mongo1")).contains("Emma"));
      assertEquals(0, new JUnitCore().run(ItmeSuite.class).getFailureCount());

      // Changing the stored year makes exactly one stored result differ, so the third run must
      // report exactly one failure.
      Files.writeString(stored, Files.readString(stored).replace("1965", "1966"));
      Result changed = new JUnitCore().run(ItmeSuite.class);
      assertEquals(1, changed.getFailureCount());

      // a mongo runner with no database of its own reads the one each test names
      ObjectMapper mapper = new ObjectMapper();
      Mongo perTest = new Mongo(mapper.readTree("{\"uri\":\"mongodb://127.0.0.1:"
          + mongo.getLocalAddress().getPort() + "\"}"));
      perTest.beforeAll();
      perTest.beforeEach();
      assertTrue(perTest.test(mapper.readTree(
          "{\"database\":\"library\",\"collection\":\"books\"}")).contains("Emma"));
      perTest.afterAll();

      // an object body is posted as JSON
      HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      service.createContext("/", exchange -> {
        // Answers 200 only when the request carries a JSON content type and 415 otherwise, so the
        // status in the runner's output shows how the body was sent. The -1 length means the
        // response has no body.
        exchange.sendResponseHeaders("application/json".equals(
            exchange.getRequestHeaders().getFirst("Content-Type")) ? 200 : 415, -1);
        exchange.close();
      });
      service.start();
      Http http = new Http(mapper.readTree("{\"uriPrefix\":\"http://127.0.0.1:"
          + service.getAddress().getPort() + "\"}"));
      http.beforeAll();
      assertTrue(http.run(mapper.readTree("{\"method\":\"POST\",\"body\":{\"title\":\"Emma\"}}"))
          .contains("\"status\" : 200"));
      service.stop(0);
    } finally {
      // The Mongo server is shut down even when an assertion fails, though the system properties
      // stay set.
      mongo.shutdown();
    }
  }
}

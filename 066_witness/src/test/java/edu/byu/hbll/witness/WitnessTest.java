package edu.byu.hbll.witness;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WitnessTest {

  @TempDir
  Path dir;

  @Test
  void snapshotIsWrittenThenMatchedAndAChangeIsReported() throws Exception {
    Witness witness = Witness.builder().directory(dir).saveQuietly(true).ignore("/when").build();
    witness.testify(Map.of("title", "Dune", "when", "now"));
    Path file = dir.resolve("witness/" + WitnessTest.class.getName() + "/snapshotIsWrittenThenMatchedAndAChangeIsReported.json");
    assertTrue(Files.readString(file).contains("\"IGNORED\""));
    witness.testify(Map.of("title", "Dune", "when", "later"));
    assertThrows(AssertionError.class, () -> witness.testify(Map.of("title", "Emma", "when", "now")));
  }

  @Test
  void httpWitnessRecordsStatusHeadersAndBody() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/books/1", exchange -> {
      byte[] body = "{\"id\":1}".getBytes();
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    try {
      HttpWitness witness = HttpWitness.builder().directory(dir).saveQuietly(true)
          .uriPrefix("http://127.0.0.1:" + server.getAddress().getPort()).build();
      assertEquals(1, witness.get("/books/1").path("body").path("id").asInt());
      witness.testifyGet("/books/1");
      witness.testifyGet("/books/1");
      assertEquals(404, witness.get("/none").path("status").asInt());
    } finally {
      server.stop(0);
    }
  }

  @Test
  void environmentStartsComposeServicesAndReportsTheirPorts() throws Exception {
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    String compose = "services:\n  web:\n    command: python3 -m http.server " + port
        + " --bind 127.0.0.1\n    ports:\n      - \"" + port + ":80\"\n";
    try (Environment environment = new Environment(compose)) {
      assertEquals(port, environment.getService("web").getHostPort(80));
      assertEquals(String.valueOf(port), System.getProperty("docker.web.port"));
    }
  }
}

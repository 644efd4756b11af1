/*
 * Starts a box server as a child JVM on a free loopback port and an in-process Kafka Connect
 * cluster with one worker and one broker, then checks that two source connectors copy box
 * documents into Kafka topics. Each test posts JSON documents to the box server, configures a
 * connector with string key and value converters, and reads the records back through the embedded
 * cluster's consumer. The first test restarts the task and expects the stored cursor to stop
 * already-sent documents from being sent again. The second uses a stub token server and checks the
 * shape of the event it produces. The box process and the Connect cluster are static, shared by
 * both tests, and stopped once after all of them.
 */
package edu.byu.hbll.coligodatastoreconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import edu.byu.hbll.box.kafka.connect.BoxSourceConnector;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.connect.util.clusters.EmbeddedConnectCluster;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.StubServer;

/**
 * The box and Coligo connectors in a Kafka Connect worker (in-process Kafka), reading a box server
 * started from 009 in its own JVM on 127.0.0.1.
 */
class BoxConnectorsTest {

  private static final ObjectMapper mapper = new ObjectMapper();
  private static final HttpClient http = HttpClient.newHttpClient();

  private static Process box;
  private static String boxUri;
  private static EmbeddedConnectCluster connect;

  @BeforeAll
  static void start() throws Exception {
    int port;
    // Port 0 lets the system pick a free port. The socket is closed at the end of the block so
    // that the box child can bind the same port.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = socket.getLocalPort();
    }
    // The classpath is 009's compiled classes plus the dependency list stored in
    // box-classpath.txt, so 009 must be built first; trim drops the file's trailing newline.
    String classpath = "../009_spring/target/classes" + File.pathSeparator
        + Files.readString(Path.of("../009_spring/target/box-classpath.txt")).trim();
    // The child runs on the same Java as the test, and inheritIO sends its output to the test
    // console. The options enable principal and declare the isOpen and shelf facet fields on the
    // requests source, which the shelf:new facet query below depends on.
    box = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", classpath, "edu.byu.hbll.box.internal.spring.BoxApplication",
        "--server.port=" + port, "--byuhbll.box.sources.requests.principal=true",
        "--byuhbll.box.sources.requests.facet-field.isOpen=isOpen",
        "--byuhbll.box.sources.requests.facet-field.shelf=shelf").inheritIO().start();
    boxUri = "http://127.0.0.1:" + port + "/box";

    // A 500 ms offset flush interval makes source offsets get stored soon after records are sent,
    // so the task restart in the first test resumes from a saved cursor. service_load makes the
    // worker find plugins through ServiceLoader.
    connect = new EmbeddedConnectCluster.Builder().name("box").numWorkers(1).numBrokers(1)
        .workerProps(new HashMap<>(Map.of("offset.flush.interval.ms", "500",
            "plugin.discovery", "service_load")))
        .build();
    connect.start();

    // Waits at most 600 × 100 ms = 60 s for the stats endpoint to answer 200. If it never does,
    // setup still returns and the tests fail at their first post.
    for (int i = 0; i < 600 && !isUp(); i++) {
      Thread.sleep(100);
    }
  }

  @AfterAll
  static void stop() {
    connect.stop();
    box.destroy();
  }

  @Test
  void boxDocumentsReachTheTopicAndTheCursorCarriesOver() throws Exception {
    // b0 is on shelf old, so the shelf:new facet leaves it out. The expected keys b1 then b2
    // follow the posting order.
    post("{\"id\":\"b1\",\"shelf\":\"new\"}");
    post("{\"id\":\"b0\",\"shelf\":\"old\"}");
    post("{\"id\":\"b2\",\"shelf\":\"new\"}");
    // The topic is created before the connector is configured, with one partition so that record
    // order is kept.
    connect.kafka().createTopic("box", 1);
    Map<String, String> config = converters();
    config.put("connector.class", BoxSourceConnector.class.getName());
    config.put("topic", "box");
    config.put("box.base.uri", boxUri);
    config.put("box.source", "requests");
    config.put("box.query.facet.list", "shelf:new");
    config.put("poll.timeout.ms", "200");
    connect.configureConnector("box", config);
    assertEquals(List.of("b1", "b2"), keys(consume(2, "box")));

    // The restart makes task 0 resume from its committed offset. b3 is posted afterwards, and
    // reading three records from the start of the topic must give exactly b1, b2 and b3, so b1 and
    // b2 must not be sent a second time.
    connect.restartTask("box", 0);
    post("{\"id\":\"b3\",\"shelf\":\"new\"}");
    List<ConsumerRecord<byte[], byte[]>> records = consume(3, "box");
    assertEquals(List.of("b1", "b2", "b3"), keys(records));
    // With StringConverter the value bytes are the document's JSON text, so the third record can
    // be parsed straight back.
    assertEquals("new", mapper.readTree(records.get(2).value()).path("shelf").asText());
    connect.deleteConnector("box");
  }

  @Test
  void closedColigoRequestsReachTheTopicAsEvents() throws Exception {
    // The stub accepts client id connect with secret secret, the same credentials the connector
    // config below passes. Closing it at the end of the block stops the stub.
    try (StubServer tokens = new StubServer().client("connect", "secret")) {
      // c0 is open and c1 is closed, and only c1 is expected on the topic.
      post("{\"id\":\"c0\",\"isOpen\":true}");
      post("{\"id\":\"c1\",\"isOpen\":false,\"status\":\"COMPLETED\",\"requestedWork\":{\"title\":\"Maps\"},"
          + "\"creationTimestamp\":\"2026-01-01T00:00:00Z\",\"completionTimestamp\":null,"
          + "\"pickupByTimestamp\":\"2026-01-08T00:00:00Z\",\"customer\":{\"username\":\"jdoe\"},"
          + "\"transactions\":[{\"holdableItem\":{\"barcode\":\"123\"}}]}");
      connect.kafka().createTopic("datastore", 1);
      Map<String, String> config = converters();
      config.put("connector.class", ColigoDatastoreSourceConnector.class.getName());
      config.put("topic", "datastore");
      config.put("coligo.base.uri", boxUri);
      config.put("coligo.token.uri", tokens.uri("/token").toString());
      config.put("coligo.client.id", "connect");
      config.put("coligo.client.secret", "secret");
      connect.configureConnector("coligo", config);

      List<ConsumerRecord<byte[], byte[]>> records = consume(1, "datastore");
      // Keys carry a coligo: prefix in front of the document id.
      assertEquals(List.of("coligo:c1"), keys(records));
      JsonNode event = mapper.readTree(records.get(0).value());
      assertEquals("edu.byu.hbll.coligo.request", event.path("type").asText());
      assertEquals("2026-01-01T00:00:00Z", event.path("time").asText());
      assertEquals("jdoe", event.path("userid").asText());
      assertEquals("123", event.at("/data/heldItem/barcode").asText());
      // Confirms the connector asked the stub for a token before it read from the box server.
      assertTrue(tokens.requests.stream().anyMatch(r -> r.path.equals("/token")));
      connect.deleteConnector("coligo");
    }
  }

  /**
   * Both converters are StringConverter, so keys and values arrive as UTF-8 text bytes, which
   * keys() decodes. tasks.max 1 matches the single task 0 that the first test restarts.
   */
  private static Map<String, String> converters() {
    Map<String, String> config = new HashMap<>();
    config.put("tasks.max", "1");
    config.put("key.converter", "org.apache.kafka.connect.storage.StringConverter");
    config.put("value.converter", "org.apache.kafka.connect.storage.StringConverter");
    return config;
  }

  private static List<ConsumerRecord<byte[], byte[]>> consume(int count, String topic) {
    List<ConsumerRecord<byte[], byte[]>> records = new ArrayList<>();
    // Waits up to 60 s for count records from the topic and copies the returned iterable into a
    // list so that tests can index into it.
    connect.kafka().consume(count, 60000, topic).forEach(records::add);
    return records;
  }

  private static List<String> keys(List<ConsumerRecord<byte[], byte[]>> records) {
    return records.stream().map(r -> new String(r.key(), StandardCharsets.UTF_8)).toList();
  }

  private static void post(String json) throws Exception {
    HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create(boxUri + "/documents"))
        .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json))
        .build(), HttpResponse.BodyHandlers.ofString());
    assertEquals(200, response.statusCode());
  }

  /**
   * Any exception, such as a refused connection while the child JVM is still starting, counts as
   * not up.
   */
  private static boolean isUp() {
    try {
      return http.send(HttpRequest.newBuilder(URI.create(boxUri + "/requests/stats")).build(),
          HttpResponse.BodyHandlers.ofString()).statusCode() == 200;
    } catch (Exception e) {
      return false;
    }
  }
}

/*
 * Runs the connector in an embedded Connect cluster against a stub HTTP server and checks three
 * things: records reach the topic keyed by item id, each next page is asked for with the last
 * transaction's id and timestamp, and a restarted task resumes from the committed offset. A second
 * test attaches the Kafka log appender to a Logback logger and reads the line back from a topic.
 * One cluster, with one worker and one broker, is started for the class and shared by both tests,
 * and each test uses its own topic.
 */
package edu.byu.hbll.dacapo.kafka.connect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.PatternLayout;
import edu.byu.hbll.logback.kafka.KafkaAppender;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.connect.util.clusters.EmbeddedConnectCluster;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import stubs.StubServer;
import stubs.StubServer.Response;

/** The connector in a Kafka Connect worker, and the appender, against an in-process Kafka. */
class DacapoSourceConnectorTest {

  private static EmbeddedConnectCluster connect;

  @BeforeAll
  static void start() {
    // A short offset flush interval commits the task's cursor soon after records are sent, so the
    // restart can find it. service_load makes the worker find plugins through service loader
    // entries.
    connect = new EmbeddedConnectCluster.Builder().name("dacapo").numWorkers(1).numBrokers(1)
        .workerProps(new HashMap<>(Map.of("offset.flush.interval.ms", "500",
            "plugin.discovery", "service_load")))
        .build();
    connect.start();
  }

  @AfterAll
  static void stop() {
    connect.stop();
  }

  /**
   * Reads from the start of the topic and waits up to 60 seconds for at least count records, so
   * later calls return earlier records again.
   */
  private static List<ConsumerRecord<byte[], byte[]>> consume(int count, String topic) {
    ConsumerRecords<byte[], byte[]> records = connect.kafka().consume(count, 60000, topic);
    List<ConsumerRecord<byte[], byte[]>> list = new ArrayList<>();
    records.forEach(list::add);
    return list;
  }

  @Test
  void transactionsReachTheTopicAndTheCursorCarriesOver() throws Exception {
    // The flag is set only after the restart, so t4 can only come from a request sent after it.
    AtomicBoolean restarted = new AtomicBoolean();
    // The stub issues tokens for these client credentials, and the route answers 401 to requests
    // without a token.
    try (StubServer dacapo = new StubServer().client("connect", "secret")) {
      dacapo.route("GET", "/dacapo/transaction", r -> {
        if (!r.hasToken()) {
          return Response.json(401, "{}");
        }
        // Paging works as follows: with no previousId the route returns t1 and t2, with previousId
        // t2 it returns t3, with t3 after the restart it returns t4, and with anything else it
        // returns an empty list.
        String previous = r.query.get("previousId");
        if (previous == null) {
          return Response.json(200, "{\"transactions\":[{\"id\":\"t1\",\"timestamp\":\"2024-01-01T00:00:00Z\","
              + "\"item\":{\"itemId\":\"i1\"}},{\"id\":\"t2\",\"timestamp\":\"2024-01-02T00:00:00Z\","
              + "\"item\":{\"itemId\":\"i2\"}}]}");
        }
        if ("t3".equals(previous) && restarted.get()) {
          return Response.json(200, "{\"transactions\":[{\"id\":\"t4\",\"item\":{\"itemId\":\"i4\"}}]}");
        }
        return Response.json(200, "t2".equals(previous) ? "{\"transactions\":[{\"id\":\"t3\","
            + "\"timestamp\":\"2024-01-03T00:00:00Z\",\"item\":{\"itemId\":\"i3\"}}]}" : "{\"transactions\":[]}");
      });
      // A single partition keeps the records in the order the task sent them.
      connect.kafka().createTopic("transactions", 1);
      Map<String, String> config = new HashMap<>();
      config.put("connector.class", DacapoSourceConnector.class.getName());
      config.put("tasks.max", "1");
      config.put("topic", "transactions");
      config.put("dacapo.initial.uri", dacapo.uri("/dacapo/transaction?limit=2").toString());
      config.put("dacapo.token.uri", dacapo.uri("/token").toString());
      config.put("dacapo.client.id", "connect");
      config.put("dacapo.client.secret", "secret");
      // String converters on both sides let the keys read back as plain item ids.
      config.put("key.converter", "org.apache.kafka.connect.storage.StringConverter");
      config.put("value.converter", "org.apache.kafka.connect.storage.StringConverter");
      connect.configureConnector("dacapo", config);

      List<ConsumerRecord<byte[], byte[]>> records = consume(3, "transactions");
      // Keys are the items' ids, while each value carries the transaction's JSON.
      assertEquals(List.of("i1", "i2", "i3"), records.stream()
          .map(r -> new String(r.key(), StandardCharsets.UTF_8)).toList());
      assertTrue(new String(records.get(2).value(), StandardCharsets.UTF_8).contains("\"id\":\"t3\""));
      // The request after the first page must pass t2's id together with t2's timestamp as
      // timestampStart.
      assertTrue(dacapo.requests.stream().anyMatch(r -> "t2".equals(r.query.get("previousId"))
          && "2024-01-02T00:00:00Z".equals(r.query.get("timestampStart"))));

      // a restarted task resumes after the last transaction sent
      connect.restartTask("dacapo", 0);
      restarted.set(true);
      // Because consume rereads from the start, four records without a repeat of i1 show that the
      // restarted task did not begin again at the initial URI.
      assertEquals(List.of("i1", "i2", "i3", "i4"), consume(4, "transactions").stream()
          .map(r -> new String(r.key(), StandardCharsets.UTF_8)).toList());
      // The connector is deleted before the stub server closes at the end of the try block.
      connect.deleteConnector("dacapo");
    }
  }

  @Test
  void appenderSendsLogLinesToTheTopic() {
    connect.kafka().createTopic("logs", 1);
    LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
    PatternLayout layout = new PatternLayout();
    layout.setContext(context);
    layout.setPattern("%level %msg");
    layout.start();
    KafkaAppender appender = new KafkaAppender();
    appender.setContext(context);
    // The appender sends straight to the embedded broker.
    appender.setKafkaServers(connect.kafka().bootstrapServers());
    appender.setTopic("logs");
    // The log name becomes each record's key, as the assertion below checks.
    appender.setLogName("app");
    // The pattern "%level %msg" turns the warning into the value "WARN disk nearly full".
    appender.setLayout(layout);
    appender.start();
    Logger logger = context.getLogger("edu.byu.hbll.app");
    // With additivity off, the line goes only to this appender and not to the parent loggers'
    // appenders.
    logger.setAdditive(false);
    logger.addAppender(appender);
    logger.warn("disk nearly full");

    List<ConsumerRecord<byte[], byte[]>> records = consume(1, "logs");
    ConsumerRecord<byte[], byte[]> line = records.get(0);
    assertEquals("app", new String(line.key(), StandardCharsets.UTF_8));
    assertEquals("WARN disk nearly full", new String(line.value(), StandardCharsets.UTF_8));
    // The appender is detached before it is stopped, so later logging on this shared context does
    // not reach a stopped appender.
    logger.detachAppender(appender);
    appender.stop();
  }
}

package edu.byu.hbll.dacapo.kafka.connect;

import tools.jackson.databind.JsonNode;

import edu.byu.hbll.spring.web.oauth2.OAuth2HttpInterceptor;
import edu.byu.hbll.spring.web.oauth2.OAuth2RestTemplate;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.kafka.connect.source.SourceRecord;
import org.apache.kafka.connect.source.SourceTask;
import org.apache.kafka.connect.source.SourceTaskContext;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Connects to Dacapo's polling endpoint for circulation item transactions data and streams it
 * into Kafka.
 *
 * <p>Reads the task properties {@code dacapo.initial.uri}, {@code dacapo.token.uri}, {@code
 * dacapo.client.id}, {@code dacapo.client.secret} and {@code topic}.
 */
public class DacapoSourceTask extends SourceTask {

  /**
   * Single fixed source partition, so every offset this task commits is stored and read back under
   * the same key.
   */
  private static final Map<String, String> partition = Map.of("source", "one");
  // OAuth2 wrapped RestTemplate built from the task properties in start
  private OAuth2RestTemplate client;
  private String nextUri;
  /**
   * Volatile because stop is called from a different thread than the one blocked in poll.
   */
  private volatile boolean run;
  private String topic;

  @Override
  public String version() {
    return "1.0.0";
  }

  @Override
  public void initialize(SourceTaskContext context) {
    super.initialize(context);
    // Restores the URI saved with the last committed record, so a restart resumes after the last
    // emitted transaction.
    var offset = context.offsetStorageReader().offset(partition);
    if (offset != null) {
      nextUri = offset.get("nextUri").toString();
    }
  }

  @Override
  public List<SourceRecord> poll() throws InterruptedException {
    // Returns the transactions of one response. An empty response waits one second and returns an
    // empty list, so the worker can commit offsets and stop between polls. After stop clears run,
    // it returns an empty list.
    if (run) {
      // acting like a "hot", long poll is continuously called in an ever increasing window of time.
      JsonNode response = client.getForObject(nextUri, JsonNode.class);
      List<SourceRecord> result = new ArrayList<>();
      for (JsonNode transaction : response.path("transactions")) {
        result.add(toSourceRecord(transaction));
      }
      if (!result.isEmpty()) {
        return result;
      } else {
        // sleep 1 second before next long poll
        Thread.sleep(Duration.ofSeconds(1).toMillis());
      }
    }
    return Collections.emptyList();
  }

  /**
   * Mutates nextUri, so each record's offset is the URI just past that transaction. Committing any
   * record resumes right after it.
   */
  private SourceRecord toSourceRecord(JsonNode transaction) {
    // advances nextUri past this transaction so polling resumes after it
    nextUri =
        UriComponentsBuilder.fromUriString(nextUri)
            .replaceQueryParam("previousId", transaction.path("id").asText())
            .replaceQueryParam("timestampStart", transaction.path("timestamp").asText())
            .build()
            .toUriString();
    var sourceOffset = Map.of("nextUri", nextUri);
    return new SourceRecord(
        partition,
        sourceOffset,
        topic,
        null,
        transaction.path("item").path("itemId").asText(),
        null,
        transaction.toString());
  }

  @Override
  public void start(Map<String, String> props) {
    // creates the OAuth2 wrapped RestTemplate
    OAuth2HttpInterceptor interceptor =
        OAuth2HttpInterceptor.builder()
            .clientId(props.get("dacapo.client.id"))
            .clientSecret(props.get("dacapo.client.secret"))
            .tokenUri(URI.create(props.get("dacapo.token.uri")))
            .build();
    client = new OAuth2RestTemplate(interceptor);
    // Kafka Connect calls initialize before start, so a restored offset wins and the initial URI
    // is used only on a first run.
    if (nextUri == null) {
      nextUri = props.get("dacapo.initial.uri");
    }
    topic = Objects.requireNonNull(props.get("topic"), "Topic name must not be null");
    run = true;
  }

  @Override
  public synchronized void stop() {
    run = false;
  }

  /** @return the current next uri. */
  protected String getNextUri() {
    return nextUri;
  }
}

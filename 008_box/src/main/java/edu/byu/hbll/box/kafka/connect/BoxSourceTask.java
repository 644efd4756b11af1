/*
 * Copies documents from a Box source into Kafka Connect records, resuming from a stored cursor.
 * start must run before poll: it restores the cursor, builds the HTTP client and reads the topic,
 * limit, timeout and facet filters. Each poll queries ready documents from the current cursor, and
 * convertBoxDocument advances that shared cursor per document and stamps it as the record's
 * offset.
 */
package edu.byu.hbll.box.kafka.connect;

import edu.byu.hbll.box.BoxDocument;
import edu.byu.hbll.box.BoxQuery;
import edu.byu.hbll.box.Facet;
import edu.byu.hbll.box.client.HttpBoxClient;

import java.io.UncheckedIOException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.kafka.common.config.AbstractConfig;
import org.apache.kafka.connect.data.Schema;
import org.apache.kafka.connect.source.SourceRecord;
import org.apache.kafka.connect.source.SourceTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.UriComponentsBuilder;

/** Kafka Connect source task for Box. */
public class BoxSourceTask extends SourceTask {

  private static final Logger log = LoggerFactory.getLogger(BoxSourceTask.class);

  /**
   * One fixed source partition, so a single stored offset governs where every restart resumes.
   */
  private static final Map<String, String> partition = Map.of("name", "box-source");

  private String topic;
  private int pollTimeout;

  /**
   * Box client.
   */
  protected HttpBoxClient client;

  /**
   * Cursor of the next document to fetch; a record's stored offset holds this value as it stood
   * just after that record.
   */
  private long nextCursor = 0;
  private List<Facet> facets = List.of();
  private long documentLimit;

  @Override
  public String version() {
    return new BoxSourceConnector().version();
  }

  @Override
  public void start(Map<String, String> config) {
    final Map<String, Object> offset = context.offsetStorageReader().offset(partition);
    if (offset != null) {
      // Without a stored offset, or without a nextCursor entry in it, harvesting starts from
      // cursor 0.
      nextCursor = (Long) offset.getOrDefault("nextCursor", 0L);
    }

    final AbstractConfig parsedConfig = new AbstractConfig(BoxSourceConnector.CONFIG_DEF, config);

    // The source name becomes a path segment under the base URI.
    final URI uri = UriComponentsBuilder.fromUriString(config.get("box.base.uri"))
        .pathSegment(config.get("box.source"))
        .build().toUri();

    this.client =
        HttpBoxClient.builder().uri(uri)
            .username(parsedConfig.getString("box.username"))
            .password(parsedConfig.getString("box.password"))
            .accessTokenUri(parsedConfig.getString("box.token.uri"))
            .clientId(parsedConfig.getString("box.client.id"))
            .clientSecret(parsedConfig.getString("box.client.secret")).build();

    this.topic = parsedConfig.getString("topic");
    this.pollTimeout = parsedConfig.getInt("poll.timeout.ms");
    this.documentLimit = parsedConfig.getLong("box.document.limit");

    final List<String> facetList = parsedConfig.getList("box.query.facet.list");
    if (facetList != null) {
      facets = facetList.stream().map(facetStr -> {
        // Splitting at the first colon only, so "type:a:b" yields name "type" and value "a:b".
        String[] parts = facetStr.split(":", 2);
        return new Facet(parts[0], parts[1]);
      }).collect(Collectors.toList());
    }
  }

  @Override
  public List<SourceRecord> poll() throws InterruptedException {

    final BoxQuery query = new BoxQuery().addStatus(BoxDocument.Status.READY).setFacets(facets)
        .setCursor(nextCursor).setLimit(documentLimit);
    Stream<BoxDocument> documents = Stream.empty();

    // An I/O failure is logged and leaves the empty stream, so this poll yields no records; any
    // other runtime failure is rethrown as an interruption.
    try {
      documents = client.stream(query);
    } catch (UncheckedIOException e) {
      log.error(e.toString(), e);
    } catch (RuntimeException e) {
      throw new InterruptedException(e.toString());
    }

    final List<SourceRecord> sourceRecords =
        documents.map(this::convertBoxDocument).collect(Collectors.toList());

    // Returning null tells Kafka Connect there is no data yet, after a pause so empty polls do not
    // spin.
    if (sourceRecords.isEmpty()) {
      synchronized (this) {
        // Sleeps for the poll timeout unless woken by a notify on this task.
        this.wait(pollTimeout);
      }
      return null;
    }

    return sourceRecords;
  }

  private SourceRecord convertBoxDocument(BoxDocument boxDocument) {
    final String key = boxDocument.getId();
    final Object value = boxDocument.getDocument();
    // Documents are mapped in stream order, so the cursor ends one past the last document; cursor
    // 41 gives 42, and a document without a cursor advances the previous value by one.
    nextCursor = boxDocument.getCursor().orElse(nextCursor) + 1L;
    final Map<String, Object> offset = Map.of("nextCursor", nextCursor);

    return new SourceRecord(partition, offset, topic, Schema.STRING_SCHEMA, key, null, value);
  }

  @Override
  public void stop() {
    // Nothing.
  }
}

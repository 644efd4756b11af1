/*
 * Polls a remote Box endpoint for ready, closed documents and turns each one into a
 * CloudEvents-shaped JSON string record for a Kafka topic. start restores the cursor from stored
 * offsets, builds the client and reads settings; poll queries from that cursor, converts the
 * batch, and pauses when nothing arrives. Converting each document advances the shared nextCursor
 * and stores it as that record's offset, so a restart resumes after the last emitted document.
 */
package edu.byu.hbll.coligodatastoreconnect;

import static edu.byu.hbll.coligodatastoreconnect.ColigoDatastoreSourceConnector.COLIGO_BASE_URI_CONFIG;
import static edu.byu.hbll.coligodatastoreconnect.ColigoDatastoreSourceConnector.COLIGO_BOX_DOCUMENT_LIMIT_CONFIG;
import static edu.byu.hbll.coligodatastoreconnect.ColigoDatastoreSourceConnector.COLIGO_BOX_SOURCE_CONFIG;
import static edu.byu.hbll.coligodatastoreconnect.ColigoDatastoreSourceConnector.COLIGO_CLIENT_ID_CONFIG;
import static edu.byu.hbll.coligodatastoreconnect.ColigoDatastoreSourceConnector.COLIGO_CLIENT_SECRET_CONFIG;
import static edu.byu.hbll.coligodatastoreconnect.ColigoDatastoreSourceConnector.COLIGO_TOKEN_URI_CONFIG;
import static edu.byu.hbll.coligodatastoreconnect.ColigoDatastoreSourceConnector.POLL_TIMEOUT_CONFIG;
import static edu.byu.hbll.coligodatastoreconnect.ColigoDatastoreSourceConnector.TOPIC_CONFIG;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.BoxDocument;
import edu.byu.hbll.box.BoxDocument.Status;
import edu.byu.hbll.box.BoxQuery;
import edu.byu.hbll.box.client.BoxClient;
import edu.byu.hbll.box.client.HttpBoxClient;

import java.io.UncheckedIOException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.kafka.connect.source.SourceRecord;
import org.apache.kafka.connect.source.SourceTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.UriComponentsBuilder;

public class ColigoDatastoreSourceTask extends SourceTask {

  private static final Logger log = LoggerFactory.getLogger(ColigoDatastoreSourceTask.class);
  /**
   * Single fixed source partition; every record's offset is stored under it with the key
   * nextCursor.
   */
  private static final Map<String, String> partition = Map.of("name", "coligo-datastore");
  private String topic;
  private int pollTimeout;
  private int documentLimit;
  /**
   * Cursor for the next query; stays 0 when no offset is stored, and only the converter advances
   * it.
   */
  private long nextCursor = 0;
  private BoxClient boxClient;

  @Override
  public String version() {
    return new ColigoDatastoreSourceConnector().version();
  }

  @Override
  public void start(Map<String, String> config) {
    // The offset is null on the first run; toString before parsing accepts whatever numeric type
    // the offset store hands back.
    Map<String, Object> offset = context.offsetStorageReader().offset(partition);
    if (offset != null) {
      nextCursor = Long.parseLong(offset.get("nextCursor").toString());
    }
    // For example, a base URI ending in /coligo with the default source becomes /coligo/requests,
    // because pathSegment adds the separating slash.
    URI boxUri =
        UriComponentsBuilder.fromUriString(config.get(COLIGO_BASE_URI_CONFIG))
            .pathSegment(config.getOrDefault(COLIGO_BOX_SOURCE_CONFIG, "requests"))
            .build()
            .toUri();
    boxClient =
        HttpBoxClient.builder()
            .uri(boxUri)
            .accessTokenUri(config.get(COLIGO_TOKEN_URI_CONFIG))
            .clientId(config.get(COLIGO_CLIENT_ID_CONFIG))
            .clientSecret(config.get(COLIGO_CLIENT_SECRET_CONFIG))
            .build();
    topic = config.get(TOPIC_CONFIG);
    // A non-numeric value makes start throw NumberFormatException.
    pollTimeout = Integer.parseInt(config.getOrDefault(POLL_TIMEOUT_CONFIG, "5000"));
    documentLimit = Integer.parseInt(config.getOrDefault(COLIGO_BOX_DOCUMENT_LIMIT_CONFIG, "100"));
  }

  @Override
  public List<SourceRecord> poll() throws InterruptedException {
    // Asks for at most documentLimit ready documents whose isOpen facet is false, starting at the
    // saved cursor.
    BoxQuery query =
        new BoxQuery()
            .addStatus(Status.READY)
            .addFacet("isOpen", "false")
            .setCursor(nextCursor)
            .setLimit(documentLimit);

    Stream<BoxDocument> boxDocuments = Stream.empty();
    // An I/O failure is logged and treated as an empty batch, so the poll waits and retries later.
    // Any other runtime error propagates, so the task fails.
    try {
      boxDocuments = boxClient.stream(query);
    } catch (UncheckedIOException e) {
      log.error(e.toString(), e);
    }

    // Consuming the stream here converts the documents in order, and each conversion moves
    // nextCursor forward.
    List<SourceRecord> sourceRecords =
        boxDocuments.map(this::convertColigoRequestToSourceRecord).collect(Collectors.toList());

    if (sourceRecords.isEmpty()) {
      // wait needs this object's monitor, so without the lock it would throw
      // IllegalMonitorStateException; an interrupt ends the pause with the declared
      // InterruptedException.
      synchronized (this) {
        this.wait(pollTimeout);
      }
      // Returning null tells the framework that there is no data this round.
      return null;
    }
    return sourceRecords;
  }

  @Override
  public void stop() {
    // Nothing to do
  }

  /**
   * Builds the event from the document, so id and the four timestamp and status fields must be
   * present; get returns null for an absent field, and asText on it would throw.
   */
  private SourceRecord convertColigoRequestToSourceRecord(BoxDocument boxDocument) {
    ObjectNode doc = boxDocument.getDocument();

    ObjectNode event = JsonNodeFactory.instance.objectNode();
    ObjectNode data = JsonNodeFactory.instance.objectNode();

    data.set("requestedWork", doc.get("requestedWork"));
    data.put("creationTimestamp", doc.get("creationTimestamp").asText());
    data.put("completionTimestamp", doc.get("completionTimestamp").asText());
    data.put("status", doc.get("status").asText());
    data.put("pickupByTimestamp", doc.get("pickupByTimestamp").asText());
    data.set("heldItem", doc.get("transactions").findPath("holdableItem"));

    event.put("id", doc.get("id").asText());
    event.put("source", "coligo");
    event.put("specversion", "1.0");
    event.put("type", "edu.byu.hbll.coligo.request");
    // asText with a fallback uses the creation time when completionTimestamp is JSON null.
    event.put("time", doc.get("completionTimestamp").asText(doc.get("creationTimestamp").asText()));
    // at() with a JSON pointer tolerates a missing customer or username, where get() would return
    // null.
    event.put("userid", doc.at("/customer/username").asText());
    event.put("useridtype", "byu:netid");
    event.set("data", data);

    // If the document's cursor is 41, nextCursor becomes 42; a document without a cursor moves it
    // from 10 to 11, so the next query never repeats the last one.
    nextCursor = boxDocument.getCursor().orElse(nextCursor) + 1;

    // The key is "coligo:" plus the event id, no schemas are given, and the value is the event
    // serialized as a JSON string.
    return new SourceRecord(
        partition,
        Map.of("nextCursor", nextCursor),
        topic,
        null,
        "coligo:" + event.get("id").asText(),
        null,
        event.toString());
  }
}

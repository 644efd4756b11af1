/*
 * Declares the settings of a Kafka Connect source connector and passes the configuration it
 * receives straight through to its tasks. config() describes eight string and integer settings
 * with defaults, start keeps the raw map, and taskConfigs returns that map as the only task
 * configuration. As a result, exactly one ColigoDatastoreSourceTask runs, whatever maxTasks is.
 */
package edu.byu.hbll.coligodatastoreconnect;

import java.util.List;
import java.util.Map;

import org.apache.kafka.common.config.ConfigDef;
import org.apache.kafka.common.config.ConfigDef.Importance;
import org.apache.kafka.common.config.ConfigDef.Type;
import org.apache.kafka.common.utils.AppInfoParser;
import org.apache.kafka.connect.connector.Task;
import org.apache.kafka.connect.source.SourceConnector;

/**
 * A connector to consume closed request Boxes from Coligo Remote Box API and send them to Datastore.
 */
public class ColigoDatastoreSourceConnector extends SourceConnector {

  public static final String COLIGO_BASE_URI_CONFIG = "coligo.base.uri";

  public static final String COLIGO_BOX_SOURCE_CONFIG = "coligo.box.source";

  public static final String COLIGO_TOKEN_URI_CONFIG = "coligo.token.uri";

  public static final String COLIGO_CLIENT_ID_CONFIG = "coligo.client.id";

  public static final String COLIGO_CLIENT_SECRET_CONFIG = "coligo.client.secret";

  public static final String TOPIC_CONFIG = "topic";

  public static final String POLL_TIMEOUT_CONFIG = "poll.timeout.ms";

  public static final String COLIGO_BOX_DOCUMENT_LIMIT_CONFIG = "coligo.box.document.limit";

  /**
   * Raw settings saved by start and returned unchanged by taskConfigs, so taskConfigs depends on
   * start having run first.
   */
  private Map<String, String> config;

  @Override
  public String version() {
    // Reports the Kafka library version from AppInfoParser rather than a version kept by this
    // connector; the task returns the same value.
    return AppInfoParser.getVersion();
  }

  @Override
  public ConfigDef config() {
    // The task reads the raw map instead of parsing it through this ConfigDef, so it repeats its
    // own fallbacks for the box source, poll timeout and document limit; keep those in step with
    // the defaults here.
    return new ConfigDef()
        .define(
            COLIGO_BASE_URI_CONFIG,
            Type.STRING,
            "http://example.com/coligo",
            Importance.HIGH,
            "Base URI for Coligo")
        .define(
            COLIGO_BOX_SOURCE_CONFIG,
            Type.STRING,
            "requests",
            Importance.LOW,
            "Box source for Coligo requests")
        .define(
            COLIGO_TOKEN_URI_CONFIG,
            Type.STRING,
            "http://example.com/token",
            Importance.HIGH,
            "Token URI for authenticating with Coligo")
        .define(
            COLIGO_CLIENT_ID_CONFIG,
            Type.STRING,
            "some-client",
            Importance.HIGH,
            "Client ID for authenticating with Coligo")
        .define(
            COLIGO_CLIENT_SECRET_CONFIG,
            Type.STRING,
            "some-secret",
            Importance.HIGH,
            "Client Secret for authenticating with Coligo")
        .define(
            TOPIC_CONFIG,
            Type.STRING,
            "test-topic",
            Importance.HIGH,
            "Datastore topic to publish to")
        .define(
            POLL_TIMEOUT_CONFIG,
            Type.INT,
            5000,
            Importance.LOW,
            "Poll timeout in milliseconds")
        .define(
            COLIGO_BOX_DOCUMENT_LIMIT_CONFIG,
            Type.INT,
            100,
            Importance.LOW,
            "Maximum number of documents to retrieve from Coligo per call");
  }

  @Override
  public void start(Map<String, String> config) {
    this.config = config;
  }

  @Override
  public Class<? extends Task> taskClass() {
    return ColigoDatastoreSourceTask.class;
  }

  @Override
  public List<Map<String, String>> taskConfigs(int maxTasks) {
    // Always one config, because the task keeps its cursor under a single fixed offset partition,
    // and parallel tasks would read and overwrite the same cursor.
    return List.of(config);
  }

  @Override
  public void stop() {
    // Nothing to do
  }
}

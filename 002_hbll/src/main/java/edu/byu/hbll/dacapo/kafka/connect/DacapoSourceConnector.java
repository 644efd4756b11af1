/*
 * A Kafka Connect source connector that declares five settings and passes the worker's settings
 * map, unchanged, to a single task. None of the definitions has a default, so the framework
 * rejects a configuration that lacks any of them.
 */
package edu.byu.hbll.dacapo.kafka.connect;

import java.util.List;
import java.util.Map;
import org.apache.kafka.common.config.ConfigDef;
import org.apache.kafka.common.config.ConfigDef.Importance;
import org.apache.kafka.common.config.ConfigDef.Type;
import org.apache.kafka.common.utils.AppInfoParser;
import org.apache.kafka.connect.connector.Task;
import org.apache.kafka.connect.source.SourceConnector;

/** Streams Dacapo's transactions into a topic, through one {@link DacapoSourceTask}. */
public class DacapoSourceConnector extends SourceConnector {

  public static final String DACAPO_INITIAL_URI_CONFIG = "dacapo.initial.uri";
  public static final String DACAPO_TOKEN_URI_CONFIG = "dacapo.token.uri";
  public static final String DACAPO_CLIENT_ID_CONFIG = "dacapo.client.id";
  public static final String DACAPO_CLIENT_SECRET_CONFIG = "dacapo.client.secret";
  public static final String TOPIC_CONFIG = "topic";

  private Map<String, String> config;

  @Override
  public String version() {
    // Reports the Kafka client library's version, not a version of its own.
    return AppInfoParser.getVersion();
  }

  @Override
  public ConfigDef config() {
    // The client secret is typed PASSWORD so the framework masks its value when the configuration
    // is printed.
    return new ConfigDef()
        .define(DACAPO_INITIAL_URI_CONFIG, Type.STRING, Importance.HIGH,
            "The transactions URI to read from first, e.g. https://host/dacapo/transaction?limit=100")
        .define(DACAPO_TOKEN_URI_CONFIG, Type.STRING, Importance.HIGH,
            "Token URI for authenticating with Dacapo")
        .define(DACAPO_CLIENT_ID_CONFIG, Type.STRING, Importance.HIGH, "Client ID for Dacapo")
        .define(DACAPO_CLIENT_SECRET_CONFIG, Type.PASSWORD, Importance.HIGH, "Client secret for Dacapo")
        .define(TOPIC_CONFIG, Type.STRING, Importance.HIGH, "Topic to publish the transactions to");
  }

  @Override
  public void start(Map<String, String> config) {
    // This map is kept for taskConfigs, which the framework calls after start.
    this.config = config;
  }

  @Override
  public Class<? extends Task> taskClass() {
    return DacapoSourceTask.class;
  }

  @Override
  public List<Map<String, String>> taskConfigs(int maxTasks) {
    // maxTasks is ignored: one map means exactly one task, even when maxTasks is larger.
    return List.of(config);
  }

  @Override
  public void stop() {}
}

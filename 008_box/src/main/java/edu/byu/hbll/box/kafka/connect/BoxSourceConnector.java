/*
 * Declares the settings of a Kafka Connect source connector that reads a box source and publishes
 * to a topic. It hands the whole configuration, unchanged, to one BoxSourceTask. start stores the
 * map and taskConfigs returns it, so start has to run first. The credential and token settings
 * default to null. A poll waits 5000 ms by default and reads at most 100 documents.
 */
package edu.byu.hbll.box.kafka.connect;

import java.util.List;
import java.util.Map;

import org.apache.kafka.common.config.ConfigDef;
import org.apache.kafka.common.config.ConfigDef.Importance;
import org.apache.kafka.common.config.ConfigDef.Type;
import org.apache.kafka.common.utils.AppInfoParser;
import org.apache.kafka.connect.connector.Task;
import org.apache.kafka.connect.source.SourceConnector;

/** A connector that sends the ready documents of a box source to a topic, in cursor order. */
public class BoxSourceConnector extends SourceConnector {

  /** The settings the task reads. */
  public static final ConfigDef CONFIG_DEF = new ConfigDef()
      .define("box.base.uri", Type.STRING, Importance.HIGH, "Base URI of the box, such as http://host/box")
      .define("box.source", Type.STRING, Importance.HIGH, "Box source to read")
      .define("box.username", Type.STRING, null, Importance.LOW, "Username for basic authentication")
      .define("box.password", Type.STRING, null, Importance.LOW, "Password for basic authentication")
      .define("box.token.uri", Type.STRING, null, Importance.LOW, "Token URI for client credentials")
      .define("box.client.id", Type.STRING, null, Importance.LOW, "Client ID for client credentials")
      .define("box.client.secret", Type.STRING, null, Importance.LOW, "Client secret for client credentials")
      .define("topic", Type.STRING, Importance.HIGH, "Topic to publish to")
      .define("poll.timeout.ms", Type.INT, 5000, Importance.LOW, "Wait after a poll that finds nothing")
      .define("box.document.limit", Type.LONG, 100L, Importance.LOW, "Most documents read per poll")
      .define("box.query.facet.list", Type.LIST, null, Importance.LOW, "Facets (name:value) to read");

  /**
   * Null until start runs, and then the map that taskConfigs passes to the task.
   */
  private Map<String, String> config;

  @Override
  public String version() {
    // Reports the version of the Kafka client library found by AppInfoParser.
    return AppInfoParser.getVersion();
  }

  @Override
  public ConfigDef config() {
    return CONFIG_DEF;
  }

  @Override
  public void start(Map<String, String> config) {
    this.config = config;
  }

  @Override
  public Class<? extends Task> taskClass() {
    return BoxSourceTask.class;
  }

  /** One task: it keeps the cursor under one fixed offset partition. */
  @Override
  public List<Map<String, String>> taskConfigs(int maxTasks) {
    // maxTasks is not consulted: the list always has exactly one entry, the map given to start.
    return List.of(config);
  }

  @Override
  public void stop() {
    // Nothing to do
  }
}

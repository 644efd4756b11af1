/*
 * Builds a compose JSON node in the constructor for a single service that packages the project
 * with maven, copies the built war into a deploy directory and runs start. When properties are
 * given, they are written to a temporary file that is bind-mounted into the container as its
 * system properties file. The node stays mutable through getNode, and toString serializes its
 * current state on each call.
 */
package edu.byu.hbll.witness.web;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Utility class for generating docker-compose file for a web war app
 */
public class WarCompose {
  public static final String DEFAULT_NAME = "war";
  private static final ObjectMapper mapper = new ObjectMapper();

  /**
   * The same node is returned by getNode, so changes made by callers appear in later toString
   * output.
   */
  private ObjectNode node = mapper.createObjectNode();

  /**
   * Stays null when the constructor got no properties.
   */
  private Path systemPropertiesFile;

  public WarCompose() {
    this(DEFAULT_NAME);
  }

  public WarCompose(Properties systemProperties) {
    this(DEFAULT_NAME, systemProperties);
  }

  public WarCompose(String name) {
    this(name, null);
  }

  public WarCompose(String name, Properties systemProperties) {
    node.put("version", "3.6");

    ObjectNode serviceNode = node.with("services").with(name);

    serviceNode.put("image", "byuhbll/payara");

    ArrayNode command = serviceNode.withArray("command");
    command.add("/bin/bash");
    command.add("-c");
    // Every war in target is copied, after a clean package.
    command.add("cp -r /srcvol /src; cd /src; mvn clean package; cp target/*.war /var/lib/payara/; start");

    serviceNode.withArray("ports").add("0:8080");

    serviceNode.with("networks").with("default").withArray("aliases").add(name);

    ArrayNode volumesNode = serviceNode.withArray("volumes");
    volumesNode.addObject()
        .put("type", "bind")
        .put("source", new File(".").getAbsolutePath())
        .put("target", "/srcvol");
    volumesNode.addObject()
        .put("type", "bind")
        .put("source", new File(System.getProperty("user.home"), ".m2").getAbsolutePath())
        .put("target", "/root/.m2");

    if (systemProperties != null) {
      try {
        // Created in the default temp directory with a name like "system.123.properties".
        systemPropertiesFile = Files.createTempFile("system.", ".properties");
        // The file remains until the JVM exits, so the mount source exists for as long as this
        // process runs.
        systemPropertiesFile.toFile().deleteOnExit();
        try (Writer writer = Files.newBufferedWriter(systemPropertiesFile)) {
          // A null comment writes only the timestamp header line, followed by escaped key=value
          // entries.
          systemProperties.store(writer, null);
        }
        volumesNode.addObject()
            .put("type", "bind")
            .put("source", systemPropertiesFile.toAbsolutePath().toString())
            .put("target", "/etc/payara/system.properties");
      } catch (IOException e) {
        // A failure to create or write the file makes the constructor throw.
        throw new UncheckedIOException(e);
      }
    }

    node.toString();
  }

  public Path getSystemPropertiesFile() {
    return systemPropertiesFile;
  }

  public ObjectNode getNode() {
    return node;
  }

  public String toString() {
    return node.toString();
  }

}

/*
 * Starts and stops a docker-compose project for a test class. The constructor records service
 * names with their compose template names, plus extra compose files. beforeAll renders each
 * template into a temporary file, then brings the project up, waits on each service and publishes
 * host ports as system properties; afterAll tears it down. Every command goes through exec, which
 * passes all files in finalFiles with -f and the same project name with -p, so up, ps, exec and
 * down all address one project; finalFiles is only filled by beforeAll.
 */
package edu.byu.hbll.itme.runner;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.itme.ItmeRunnerId;
import edu.byu.hbll.json.JsonField;
import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.text.StringSubstitutor;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Runs docker compose with the given services.
 */
@ItmeRunnerId("docker")
public class Docker {

  private static final UncheckedObjectMapper mapper = ObjectMapperFactory.newDefault();

  private List<File> files = new ArrayList<>();
  private Map<String, String> services = new HashMap<>();
  /**
   * A random suffix gives each instance its own compose project name, so separate instances
   * address separate projects.
   */
  private String projectName = "test" + Math.abs(new Random().nextLong());
  private List<File> finalFiles = new ArrayList<>();

  public Docker() {}

  public Docker(JsonNode config) {
    JsonField services = new JsonField(config.path("services"));
    for (JsonField service : services) {
      String serviceName;
      // When services is an object, each key is the service name and its value names the template,
      // e.g. {"db": "mongo"} gives db to mongo; otherwise each entry's text is both, e.g. ["solr"]
      // gives solr to solr.
      if (services.getValue().isObject()) {
        serviceName = service.getKey();
      } else {
        serviceName = service.getValue().asText();
      }
      this.services.put(serviceName, service.getValue().asText());
    }
    // Paths under both keys are collected, those under "file" first.
    for (String fileFieldName : Arrays.asList("file", "files")) {
      for (JsonField file : new JsonField(config.path(fileFieldName))) {
        files.add(new File(file.getValue().asText()));
      }
    }
    try {
      // The whole config is then applied to this instance through the shared mapper.
      mapper.readerForUpdating(this).readValue(config);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Loads the docker compose yaml files and starts up the services and waits for the system to be
   * ready.
   */
  @BeforeClass
  public void beforeAll() {
    // Clearing first keeps a second call from passing the same rendered files twice.
    finalFiles.clear();
    try {
      for (String serviceName : services.keySet()) {
        String service = services.get(serviceName);
        // Templates are read from the classpath as /docker-compose.<template>.yml.
        URL inputUrl = getClass().getResource("/docker-compose." + service + ".yml");
        String compose = IOUtils.toString(inputUrl, StandardCharsets.UTF_8);
        // ${serviceName} is filled with the configured name first; any remaining ${...}
        // placeholders are then filled from system properties.
        compose = StringSubstitutor.replace(compose, Collections.singletonMap("serviceName", serviceName));
        compose = StringSubstitutor.replaceSystemProperties(compose);
        // The rendered file goes in the working directory and is deleted when the JVM exits.
        File temp = File.createTempFile("docker-compose." + service + ".", ".yml", new File("."));
        temp.deleteOnExit();
        FileUtils.writeStringToFile(temp, compose, StandardCharsets.UTF_8);
        finalFiles.add(temp);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // Extra files follow the generated ones in the -f list, so docker-compose layers them on top.
    finalFiles.addAll(files);
    // Host ports are only known once containers run, so port lookup comes after up and await.
    up();
    await();
    reconcilePorts();
  }

  @AfterClass
  public void afterAll() {
    down();
  }

  public void up() {
    exec("up", "-d");
  }

  /**
   * For each service, exposes its ports as system properties:
   *
   * <ul>
   *   <li>docker.[service-name].port is set to the last exposed port found.
   *   <li>docker.[service-name].port.[container-port] is set for each exposed port.
   * </ul>
   */
  public void reconcilePorts() {
    String portRegex = ".*:(\\d+)->(\\d+).*";
    for (String service : getActiveServices()) {
      String info = exec(true, "ps", service);
      for (String part : info.split("\\s+")) {
        if (part.matches(portRegex)) {
          String hostPort = part.replaceAll(portRegex, "$1");
          String containerPort = part.replaceAll(portRegex, "$2");
          // Each match overwrites this property, so the last mapped port listed wins.
          System.setProperty("docker." + service + ".port", hostPort);
          System.setProperty("docker." + service + ".port." + containerPort, hostPort);
        }
      }
    }
  }

  public List<String> getActiveServices() {
    // Splitting empty output, or output with leading whitespace, yields an empty first entry,
    // which is dropped.
    return Arrays.stream(exec(true, "ps", "--services").split("\\s+"))
        .filter(s -> !s.isEmpty())
        .collect(Collectors.toList());
  }

  /**
   * Awaits all running services.
   */
  public void await() {
    for (String service : getActiveServices()) {
      System.out.print("Awaiting " + service + " start up ... ");
      // Runs the await command inside the container without a TTY; a non-zero exit makes exec
      // throw and stops startup.
      exec("exec", "-T", service, "await");
      System.out.println("done");
    }
  }

  public void down() {
    exec("down");
  }

  private String exec(String... command) {
    return exec(false, command);
  }

  private String exec(boolean returnOutput, String... command) {
    return exec(returnOutput, Arrays.asList(command));
  }

  private String exec(boolean returnOutput, List<String> command) {
    try {
      List<String> fullCommand = new ArrayList<>();
      fullCommand.add("docker-compose");
      for (File file : finalFiles) {
        fullCommand.add("-f");
        fullCommand.add(file.toString());
      }
      fullCommand.add("-p");
      fullCommand.add(projectName);
      fullCommand.addAll(command);
      ProcessBuilder pb = new ProcessBuilder(fullCommand);
      // Without captured output, the child writes straight to this process's console.
      if (!returnOutput) {
        pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        pb.redirectError(ProcessBuilder.Redirect.INHERIT);
      }
      Process p = pb.start();
      // In capture mode only stdout is returned, and the exit status is not checked; an interrupt
      // re-sets the flag and still returns what was read.
      if (returnOutput) {
        try (InputStream in = p.getInputStream();
            InputStream err = p.getErrorStream();
            OutputStream out = p.getOutputStream()) {
          String output = IOUtils.toString(in, Charset.forName("utf8"));
          try {
            p.waitFor();
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          }
          return output;
        }
      } else {
        int status;
        try {
          status = p.waitFor();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          throw new IllegalStateException("Interrupted while running " + fullCommand, e);
        }
        // In inherit mode a non-zero exit status is turned into an exception naming the full
        // command.
        if (status != 0) {
          throw new IllegalStateException("Command exited with status " + status + ": " + fullCommand);
        }
        return "";
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}

/*
 * Builds a compose document once, in the constructor, with a single service under the given name
 * that runs the launch class's test through maven with the launcher's enable property set to true.
 * That property is what lets JaxrsLauncher.launch start its server inside the container instead of
 * returning. The JSON is kept as a string and returned by toString.
 */
package edu.byu.hbll.witness.web;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;

/**
 * Utility class for generating docker-compose file for a jaxrs app.
 */
public class JaxrsCompose {
  public static final String DEFAULT_NAME = "jaxrs";
  private static final ObjectMapper mapper = new ObjectMapper();

  private String compose;

  public JaxrsCompose(Class<?> launchClass) {
    this(DEFAULT_NAME, launchClass);
  }

  public JaxrsCompose(String name, Class<?> launchClass) {
    // The simple name, for example "MyAppTest", becomes the -Dtest filter.
    String testName = launchClass.getSimpleName();

    ObjectNode composeNode = mapper.createObjectNode();
    composeNode.put("version", "3.6");

    ObjectNode serviceNode = composeNode.with("services").with(name);

    serviceNode.put("image", "byuhbll/maven");

    ArrayNode command = serviceNode.withArray("command");
    command.add("/bin/bash");
    command.add("-c");
    // Compiling a copy in /src keeps build output out of the bind-mounted host directory.
    command.add(
        "cp -r /srcvol /src; cd /src; mvn compile test -Dtest="
            + testName
            + " -D"
            + JaxrsLauncher.ENABLE_PROPERTY
            + "=true");

    // Exposes container port 8080, the port JaxrsLauncher.PORT serves on.
    serviceNode.withArray("ports").add("0:8080");

    // The alias lets other services on the default network reach this one by name.
    serviceNode.with("networks").with("default").withArray("aliases").add(name);

    ArrayNode volumesNode = serviceNode.withArray("volumes");
    volumesNode
        .addObject()
        .put("type", "bind")
        .put("source", new File(".").getAbsolutePath())
        .put("target", "/srcvol");
    // Shares the host's local maven repository with the container.
    volumesNode
        .addObject()
        .put("type", "bind")
        .put("source", new File(System.getProperty("user.home"), ".m2").getAbsolutePath())
        .put("target", "/root/.m2");

    compose = composeNode.toString();
  }

  public String toString() {
    return compose;
  }
}

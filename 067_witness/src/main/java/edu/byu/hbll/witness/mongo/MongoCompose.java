/*
 * Builds, once in the constructor, a JSON Docker Compose definition with a single service under
 * the given name, and keeps it as a string that toString returns unchanged.
 */
package edu.byu.hbll.witness.mongo;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class MongoCompose {

  /**
   * Default name of the host.
   */
  public static final String DEFAULT_NAME = "mongo";

  private static final ObjectMapper mapper = new ObjectMapper();

  private String compose;

  /**
   * Instantiates with name {@value #DEFAULT_NAME}.
   */
  public MongoCompose() {
    this(DEFAULT_NAME);
  }

  /**
   * Instantiates with given name.
   * @param name
   */
  public MongoCompose(String name) {
    ObjectNode composeNode = mapper.createObjectNode();
    composeNode.put("version", "3.6");
    ObjectNode serviceNode = composeNode.with("services").with(name);
    serviceNode.put("image", "byuhbll/mongo");
    // Host port 0 lets Docker choose a free host port, mapped to MongoDB's default container port
    // 27017.
    serviceNode.withArray("ports").add("0:27017");
    // The alias lets other containers on the default network reach the service by the same name.
    serviceNode.with("networks").with("default").withArray("aliases").add(name);
    compose = composeNode.toString();
  }

  @Override
  public String toString() {
    return compose;
  }


}

package edu.byu.hbll.witness;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Utility for creating compose files for MongoDB containers.
 */
public class MongoCompose {

  public static final String DEFAULT_NAME = "mongo";

  private static final ObjectMapper mapper = new ObjectMapper();

  private String compose;

  public MongoCompose() {
    this(DEFAULT_NAME);
  }

  /**
   * Generates a compose for the given service name.
   *
   * @param name service name, also used as network alias
   */
  public MongoCompose(String name) {
    // create empty objects
    ObjectNode composeNode = mapper.createObjectNode();

    composeNode.put("version", "3.6");

    ObjectNode serviceNode = composeNode.with("services").with(name);

    serviceNode.put("image", "byuhbll/mongo");
    // Host port 0 lets Docker choose a free host port, so parallel containers don't collide.
    serviceNode.withArray("ports").add("0:27017");

    // The alias lets other containers on the default network reach this service by its name.
    serviceNode.with("networks").with("default").withArray("aliases").add(name);

    compose = composeNode.toString();
  }

  @Override
  public String toString() {
    return compose;
  }
}

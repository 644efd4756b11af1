package edu.byu.hbll.witness.solr;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/** Class representing a known-good 'docker-compose.yml' for running Solr. */
public class SolrCompose {

  public static final String DEFAULT_NAME = "solr";

  private static final ObjectMapper mapper = new ObjectMapper();

  private String compose;

  /**
   * Uses the default name (see DEFAULT_NAME) as the service (hostname).
   *
   * <p>(See the one-argument constructor for changing the host name).
   */
  public SolrCompose() {
    this(DEFAULT_NAME);
  }

  /**
   * In this constructor, the <tt>version</tt> will always be <tt>3.6</tt>, and a service will be
   * based on the image <tt>byuhbll/solr</tt>. The host port will be random and <tt>aliases</tt>
   * will be set so the host name is the name parameter passed here.
   *
   * @param name Name to use for hostname/network alias.
   */
  public SolrCompose(String name) {
    ObjectNode compose = mapper.createObjectNode();
    compose.put("version", "3.6");
    ObjectNode service = compose.with("services").with(name);
    service.put("image", "byuhbll/solr");
    // Host port 0 lets Docker pick a free host port, so parallel runs don't collide; 8983 is the
    // port Solr listens on inside the container.
    service.withArray("ports").add("0:8983");
    service.with("networks").with("default").withArray("aliases").add(name);
    // The JSON text serves as the compose file because JSON is valid YAML; it is built once and
    // never changes afterwards.
    this.compose = compose.toString();
  }

  @Override
  public String toString() {
    return compose;
  }
}

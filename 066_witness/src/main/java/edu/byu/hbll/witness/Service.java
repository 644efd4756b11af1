package edu.byu.hbll.witness;

import java.util.HashMap;
import java.util.Map;

/** Represents a service in docker. */
public class Service {

  /** The name of the service. */
  private String name;

  /** The ports as defined by docker. */
  private Map<Integer, Integer> ports = new HashMap<>();

  /**
   * Constructor.
   *
   * @param name the name of the service
   * @param ports the ports as defined by docker
   */
  public Service(String name, Map<Integer, Integer> ports) {
    this.name = name;
    // The map is stored as given, not copied.
    this.ports = ports;
  }

  /** @return the name of the service */
  public String getName() {
    return name;
  }

  /**
   * @return the first host port from all of the service's ports
   * @throws NoSuchElementException if either no ports are defined by the container or port mapping
   *     is nonpublic
   */
  public int getHostPort() {
    // "First" follows HashMap iteration order, not port order. An empty map throws
    // NoSuchElementException.
    return ports.values().iterator().next();
  }

  /**
   * @param containerPort the requested port needed in the container
   * @return the port on the host machine that maps to the requested port
   * @throws NullPointerException if requested port is not defined or the port mapping is nonpublic
   */
  public int getHostPort(int containerPort) {
    // Unboxing the null returned for an unmapped port throws NullPointerException.
    return ports.get(containerPort);
  }
}

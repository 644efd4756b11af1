/*
 * Scans a package for classes annotated with ItmeResource and, for each one, starts a Grizzly HTTP
 * server on that annotation's port. Each server serves every resource in the configured package,
 * not just the annotated class. After startup it touches /tmp/ready and then blocks forever, so
 * beforeAll never returns while the servers run.
 */
package edu.byu.hbll.itme.runner;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.itme.ItmeResource;
import edu.byu.hbll.itme.ItmeRunnerId;
import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;

import io.github.lukehutch.fastclasspathscanner.FastClasspathScanner;
import io.github.lukehutch.fastclasspathscanner.scanner.ScanResult;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.junit.BeforeClass;

/**
 * Scans for JAX-RS classes and exposes them for testing.
 */
@ItmeRunnerId("jaxrs")
public class Jaxrs {

  private static final UncheckedObjectMapper mapper = ObjectMapperFactory.newDefault();

  private String packageName;

  public Jaxrs() {}

  public Jaxrs(JsonNode config) {
    try {
      mapper.readerForUpdating(this).readValue(config);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Find all JAX-RS classes and expose them.
   */
  @BeforeClass
  public void beforeAll() throws ClassNotFoundException, IOException, InterruptedException {
    ScanResult scanResult = new FastClasspathScanner(packageName).scan();
    for (String className : scanResult.getNamesOfClassesWithAnnotation(ItmeResource.class)) {
      Class<?> clazz = Class.forName(className);
      ItmeResource itmeResource = clazz.getAnnotation(ItmeResource.class);
      int port = itmeResource.port();
      // The whole package is registered on each server, so two annotated classes give two ports
      // serving the same resources.
      ResourceConfig rc = new ResourceConfig().packages(packageName);
      GrizzlyHttpServerFactory.createHttpServer(URI.create("http://0.0.0.0:" + port), rc);
    }
    try {
      // A failure to create the marker file is only printed; the servers keep running.
      ProcessBuilder pb = new ProcessBuilder("touch", "/tmp/ready");
      Process p = pb.start();
      p.waitFor();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Sleeping indefinitely keeps this thread, and with it the process, alive for the servers.
    while (true) {
      Thread.sleep(Long.MAX_VALUE);
    }
  }

  public String getPackage() {
    return packageName;
  }

  /**
   * Jackson maps the config key "package" onto this field through these accessors.
   */
  public void setPackage(String jaxrsPackage) {
    this.packageName = jaxrsPackage;
  }
}

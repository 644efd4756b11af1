/*
 * Starts an HTTP server on all interfaces at PORT with the given resource classes, but only when
 * the enable property is "true"; otherwise it returns at once so the caller runs as usual. Once
 * the server is up, it creates /tmp/ready as a readiness marker and then blocks.
 */
package edu.byu.hbll.witness.web;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * Utility for launching a jersey application within witness.
 */
public class JaxrsLauncher {
  public static final String ENABLE_PROPERTY = "edu.byu.hbll.witness.jaxrs.enable";
  public static final int PORT = 8080;

  public static void launch(Class<?>... classes) {
    try {
      if (!Boolean.parseBoolean(System.getProperty(ENABLE_PROPERTY, "false"))) {
        return;
      }

      ResourceConfig rc = new ResourceConfig().registerClasses(classes);
      GrizzlyHttpServerFactory.createHttpServer(URI.create("http://0.0.0.0:" + PORT), rc);

      ProcessBuilder pb = new ProcessBuilder("touch", "/tmp/ready");

      Process p = pb.start();
      p.waitFor();

      // A thread joining itself waits until interrupted, and the interrupt is wrapped by the catch
      // below.
      Thread.currentThread().join();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}

package edu.byu.hbll.neon.war;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import edu.byu.hbll.neon.Neon;

import java.io.File;

import javax.annotation.PostConstruct;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.inject.Inject;

/**
 * Configures Neon when the application starts, from the JSON file named by the system property
 * neon.config, or else from neon.json on the application's classpath.
 */
@Singleton
@Startup
public class NeonStartup {

  @Inject private Neon neon;

  @PostConstruct
  private void postConstruct() throws Exception {
    ObjectMapper mapper = new ObjectMapper();
    String path = System.getProperty("neon.config");
    JsonNode config = path != null ? mapper.readTree(new File(path))
        : mapper.readTree(getClass().getClassLoader().getResource("neon.json"));
    neon.set(config);
  }
}

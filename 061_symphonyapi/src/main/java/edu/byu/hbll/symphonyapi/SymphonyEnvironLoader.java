/*
 * Reads an environment file in java.util.Properties format (key=value lines) and returns its
 * entries as a mutable String map, which can be given to SymphonyApi.Factory as the environment.
 */
package edu.byu.hbll.symphonyapi;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SymphonyEnvironLoader {

  public static Map<String, String> load(Path environPath) throws IOException {
    Properties properties = new Properties();
    try (InputStream in = Files.newInputStream(environPath)) {
      properties.load(in);
    }

    Map<String, String> environMap = new HashMap<>();
    for (String key : properties.stringPropertyNames()) {
      environMap.put(key, properties.getProperty(key));
    }

    return environMap;
  }

}

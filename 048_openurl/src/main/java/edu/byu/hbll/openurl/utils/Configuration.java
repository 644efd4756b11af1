/*
 * Loads the YAML settings from config/config.yml once and keeps them in the public static CONFIG
 * field; code that reads CONFIG directly, as OpenUrlBuilder does, must first call getConfiguration
 * or it sees null.
 */
package edu.byu.hbll.openurl.utils;

import edu.byu.hbll.config.Config;
import edu.byu.hbll.config.YamlLoader;

import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Configuration {

  final static Logger logger = LoggerFactory.getLogger(Config.class);

  public static Config CONFIG;

  public static synchronized Config getConfiguration() {
    if (CONFIG != null) {
      return CONFIG;
    } else {
      CONFIG = init();
      return CONFIG;
    }
  }

  private static Config init() {
    // The path is relative, so it resolves against the process's working directory.
    String configPath = new String("config/config.yml");

    logger.info("Pulling config info from " + configPath);

    YamlLoader loader = new YamlLoader();
    return loader.register(Paths.get(configPath)).load();
  }
}

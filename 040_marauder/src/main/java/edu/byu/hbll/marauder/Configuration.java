/*
 * Turns command-line arguments into settings: each argument is read as a YAML file path, the files
 * are loaded together by YamlLoader, and a Dao connection and a trial count are built from the
 * result.
 */
package edu.byu.hbll.marauder;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.config.YamlLoader;
import edu.byu.hbll.marauder.db.Dao;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

public class Configuration {

  private Dao db;
  private int trials;

  public Configuration(String[] args) throws Exception {

    // With no arguments the constructor returns early, so db stays null and trials stays 0.
    if (args.length < 1) {
      System.err.println("must specify configuration file");
      return;
    }

    Path[] configFiles = Arrays.stream(args).map(arg -> Paths.get(arg)).toArray(i -> new Path[i]);

    JsonNode config = new YamlLoader().load(configFiles);

    String url = config.path("db").path("url").asText();
    String username = config.path("db").path("username").asText();
    String password = config.path("db").path("password").asText();

    db = new Dao(url, username, password);

    // If the trials key is absent, asInt falls back to 1.
    trials = config.path("trials").asInt(1);
  }

  public Dao getDb() {
    return db;
  }

  public void setDb(Dao db) {
    this.db = db;
  }

  public int getTrials() {
    return trials;
  }

  public void setTrials(int trials) {
    this.trials = trials;
  }
}

/*
 * Checks that Config values come from whichever loader ran last, that reloading a loader doesn't
 * move it ahead of later ones, the path and index syntax, typed defaults, and how YamlLoader
 * merges several files.
 */
package edu.byu.hbll.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

  @Test
  void laterLoaderWinsAndReloadKeepsItsPlace(@TempDir Path dir) throws Exception {
    Path yaml = dir.resolve("app.yml");
    Files.writeString(yaml, "db:\n  host: yamlhost\n  port: 3306\nhosts: [a, b]\n");
    // The property name is the config path itself, which is what
    // PropertyLoader.register("db/host") reads below.
    System.setProperty("db/host", "prophost");

    Config config = new Config();
    // Only YAML is loaded here. Paths work with or without a leading slash, and hosts[1] selects
    // the second list element.
    new YamlLoader().register(yaml).load(config);
    assertEquals("yamlhost", config.getString("db/host"));
    assertEquals(3306, config.getInteger("/db/port"));
    assertEquals("b", config.getString("hosts[1]"));

    YamlLoader yamlLoader = new YamlLoader().register(yaml);
    yamlLoader.load(config);
    // The property loader runs after the YAML loader, so its prophost replaces yamlhost.
    new PropertyLoader().register("db/host").load(config);
    assertEquals("prophost", config.getString("db/host"));

    // reloading a group overwrites its value in place: the later loader still wins
    yamlLoader.load(config);
    assertEquals("prophost", config.getString("db/host"));
    new BasicLoader().register("db/host", "basic").load(config);
    assertEquals("basic", config.getString("db/host"));
    // A key with no value returns the given default.
    assertEquals(7, config.get("missing", 7));
    // a value that is not a boolean gives the default
    assertEquals(true, config.get("db/host", true));
  }

  @Test
  void yamlFilesMergeIntoOneTree(@TempDir Path dir) throws Exception {
    Path base = dir.resolve("base.yml");
    Path local = dir.resolve("local.yml");
    Files.writeString(base, "db:\n  host: a\n  port: 1\nlist: [1, 2]\n");
    Files.writeString(local, "db:\n  host: b\nlist: [3]\n");
    // The later file overrides matching keys while keeping the others, such as port 1. A list is
    // replaced whole, not appended, giving [3].
    JsonNode merged = new YamlLoader().load(base, local);
    assertEquals("b", merged.path("db").path("host").asText());
    assertEquals(1, merged.path("db").path("port").asInt());
    assertEquals("[3]", merged.path("list").toString());
    // Empty input gives a missing node, not null.
    assertEquals(true, new YamlLoader().load(new StringReader("")).isMissingNode());
  }
}

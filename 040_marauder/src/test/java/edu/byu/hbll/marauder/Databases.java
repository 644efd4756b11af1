package edu.byu.hbll.marauder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.UUID;

/** Settings files for fresh databases on the MariaDB at 127.0.0.1:3306 (user test). */
final class Databases {

  private Databases() {}

  /** Writes a settings file for a new database and returns the program arguments naming it. */
  static String[] newConfig(String prefix) throws Exception {
    String name = prefix + "_" + UUID.randomUUID().toString().substring(0, 8);
    Path file = Files.createTempFile(name, ".yml");
    Files.writeString(file, "db:\n  url: jdbc:mysql://127.0.0.1:3306/" + name
        + "?createDatabaseIfNotExist=true\n  username: test\n  password: \"\"\n");
    return new String[] {file.toString()};
  }

  /** The JDBC URL a settings file names. */
  static String url(String[] args) throws Exception {
    return Files.readString(Path.of(args[0])).replaceAll("(?s).*url: (\\S+).*", "$1");
  }

  /** Drops the database a settings file names. */
  static void drop(String[] args) throws Exception {
    String url = url(args).replaceAll("\\?.*", "");
    String name = url.substring(url.lastIndexOf('/') + 1);
    try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "test", "")) {
      c.createStatement().execute("DROP DATABASE IF EXISTS " + name);
    }
  }
}

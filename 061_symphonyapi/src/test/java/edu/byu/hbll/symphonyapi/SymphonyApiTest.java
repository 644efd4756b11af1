/*
 * Writes an item data file and an environ file, loads the environment from the environ file, and
 * runs the selitem tool with two item IDs, checking stdout, stderr and the exit value.
 */
package edu.byu.hbll.symphonyapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the tools through the stand-in under stubs/symphony/Bin. */
class SymphonyApiTest {

  @Test
  void runsAToolWithTheEnvironmentFromTheEnvironFile(@TempDir Path dir) throws Exception {
    Path data = dir.resolve("items.txt");
    Files.writeString(data, "31234|QA76.73 .J38|MAIN|\n31235|PS3|LAW|\n");
    Path environ = dir.resolve("environ");
    // One KEY=VALUE pair per line; SYMPHONY_DATA points the tool at the data file.
    Files.writeString(environ, "SYMPHONY_DATA=" + data + "\nPATH=/usr/bin:/bin\n");
    Map<String, String> environment = SymphonyEnvironLoader.load(environ);

    SymphonyApi.Factory factory =
        new SymphonyApi.Factory(Paths.get("../stubs/symphony").toAbsolutePath(), environment);
    SymphonyApi.Response response = factory.selitem().addArguments("-iB", "-oBNS").execute("31235", "99");
    String out = new String(response.getStdout().readAllBytes(), StandardCharsets.UTF_8);
    String err = new String(response.getStderr().readAllBytes(), StandardCharsets.UTF_8);
    // Both streams are read to the end before waitFor, so the process cannot stall on a full pipe.
    response.waitFor();
    assertEquals("31235|PS3|LAW|\n", out);
    assertEquals("**selitem: 99 not found\n", err);
    assertEquals(1, response.getExitValue());
  }
}

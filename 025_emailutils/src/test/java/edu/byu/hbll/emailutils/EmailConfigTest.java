/*
 * Checks that EmailConfig.loadConfigFrom merges two YAML files, with the later file overriding
 * keys nested in the email block, and that an empty file makes loading fail.
 */
package edu.byu.hbll.emailutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmailConfigTest {

  @Test
  void readsSettingsFromYamlFiles(@TempDir Path dir) throws Exception {
    Path base = dir.resolve("email.yml");
    Path local = dir.resolve("local.yml");
    Files.writeString(base, "subject: Overdue\nfromWhom: library@127.0.0.1\n"
        + "email:\n  host: 127.0.0.1\n  port: 25\n");
    // Only the port is given here, so the host must survive from the base file while port 25 is
    // replaced by 2525.
    Files.writeString(local, "toWhom: patron@127.0.0.1\nemail:\n  port: 2525\n");
    EmailConfig config = new EmailConfig();
    config.loadConfigFrom(base, local);
    assertEquals("Overdue", config.getSubject());
    assertEquals("patron@127.0.0.1", config.getToWhom());
    // No file sets messageText, so it must come back as an empty string, not null.
    assertEquals("", config.getMessageText());
    assertEquals("127.0.0.1", config.getEmailUtils().getHost());
    assertEquals(2525, config.getEmailUtils().getPort());

    // Emptying the base file and loading it alone must throw.
    Files.writeString(base, "");
    assertThrows(RuntimeException.class, () -> config.loadConfigFrom(base));
  }
}

/*
 * Builds links with OpenUrlBuilder for two targets from the configuration file, named by build's
 * second argument, and checks each link's base, port and query parameters.
 */
package edu.byu.hbll.openurl.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import org.junit.jupiter.api.Test;

class OpenUrlBuilderTest {

  @Test
  void buildsLinksFromTheConfigurationFile() throws Exception {
    URI illiad = new OpenUrlBuilder().titleJournal("Nature").issn("0028-0836").build("bc", "illiad");
    // Everything before "?" is the target's base URL, taken from the configuration.
    assertEquals("https://127.0.0.1/illiad/illiad.dll/OpenURL", illiad.toString().split("\\?")[0]);
    assertTrue(illiad.getQuery().startsWith("ctx_ver=Z39.88-2004"));
    // A journal title makes the link ask for an article.
    assertTrue(illiad.getQuery().contains("rft.genre=article"));

    URI sfx = new OpenUrlBuilder().titleBook("Dune").issn("0028-0836").build("bc", "sfx");
    assertEquals(9003, sfx.getPort());
    assertTrue(sfx.getQuery().contains("rfr_id=info:sid/sfxit.com:citation"));
  }

  @Test
  void refusesLinksWithoutTitleOrId() {
    // An author alone, with no title or id, is refused.
    assertThrows(IllegalArgumentException.class,
        () -> new OpenUrlBuilder().authorLastName("Herbert").build("bc", "sfx"));
  }
}

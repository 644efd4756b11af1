/*
 * Tests InMemoryDatabase on one source "s", set up by initSource in each test: listing by cursor,
 * dropping old deletions, moving a saved-again document to its new time, queueing each id only
 * once, and keeping the harvest cursor.
 */
package edu.byu.hbll.neon.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import edu.byu.hbll.neon.core.FullDocument;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The in-memory database that neon.json's "db" type can name. */
class InMemoryDatabaseTest {

  private final InMemoryDatabase db = new InMemoryDatabase();

  /**
   * Pages through the source two documents at a time, starting at cursor "0" and moving on to the
   * cursor of each page's last document. It stops on an empty page, or at 10 ids so that a cursor
   * which never moves on cannot loop forever.
   */
  private List<String> listAll() {
    List<String> ids = new ArrayList<>();
    String cursor = "0";
    List<FullDocument> page;
    while (ids.size() < 10
        && !(page = db.findDocuments("s", cursor, 2, true, List.of(), List.of())).isEmpty()) {
      page.forEach(document -> ids.add(document.getId()));
      cursor = page.get(page.size() - 1).getCursor();
    }
    return ids;
  }

  @Test
  void listingsFollowTheirCursorsAndRemovedDocumentsLeaveThem() throws Exception {
    db.initSource("s");
    for (String id : List.of("1", "2", "3")) {
      db.putDocument(new FullDocument("s", id));
      // The listing follows modified time, as the next test shows, so the pause gives the three
      // saves distinct times.
      Thread.sleep(2);
    }
    assertEquals(List.of("1", "2", "3"), listAll());

    FullDocument deleted = new FullDocument("s", "2", true);
    // Sixty seconds old is past the one-second age given to removeDeleted, so this deletion gets
    // removed.
    deleted.setModified(Instant.now().minusSeconds(60));
    db.putDocument(deleted);
    db.removeDeleted("s", Duration.ofSeconds(1));
    assertEquals(List.of("1", "3"), listAll());
  }

  @Test
  void aDocumentSavedAgainIsListedOnceAtItsNewTime() {
    db.initSource("s");
    for (int i = 1; i <= 3; i++) {
      FullDocument document = new FullDocument("s", String.valueOf(i));
      document.setModified(Instant.ofEpochSecond(i));
      db.putDocument(document);
    }
    FullDocument deleted = new FullDocument("s", "1", true);
    deleted.setModified(Instant.ofEpochSecond(10));
    db.putDocument(deleted);
    // Saving id 1 again at second 10 places it after 2 and 3 (seconds 2 and 3), and it is listed
    // once.
    assertEquals(List.of("2", "3", "1"), listAll());
  }

  @Test
  void anIdQueuedAgainIsTakenOnceAndDeletingItEmptiesTheQueue() {
    db.initSource("s");
    for (String id : List.of("1", "2", "3", "1")) {
      db.addToQueue("s", id, true);
    }
    // Four adds but three entries, because adding "1" a second time does not make a new entry.
    assertEquals(3, db.getQueueSize("s"));
    db.deleteFromQueue("s", "1");
    // With "1" deleted, the rest come out in the order they were added.
    assertEquals(List.of("2", "3"), db.nextFromQueue("s", 10));
  }

  @Test
  void theHarvestCursorIsKept() {
    db.initSource("s");
    db.setHarvestCursor("s", JsonNodeFactory.instance.objectNode().put("run", 2));
    assertEquals(2, db.getHarvestCursor("s").path("run").asInt());
  }
}

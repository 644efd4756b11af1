/*
 * Drives a Box over an in-memory database end to end. The tests cover on-demand and queued
 * processing, paged harvesting with a stored cursor, reprocessing of dependents, queries by
 * cursor, facet, status and limit, a SourceHarvester reading another source, and the database's
 * queue and maintenance calls. Each test has to call start, because the AfterEach stop calls
 * preDestroy on the box field that start sets. Results that arrive in the background are polled
 * with waitFor.
 */
package edu.byu.hbll.box;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import edu.byu.hbll.box.BoxDocument.Status;
import edu.byu.hbll.box.impl.InMemoryDatabase;
import edu.byu.hbll.box.impl.SourceHarvester;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BoxTest {

  /**
   * The tests also read and write this database directly, for queues, cursors and saves, alongside
   * the box.
   */
  private final InMemoryDatabase db = new InMemoryDatabase();
  /** The current version of each "dep" document, as its harvest reads it. */
  private final Map<String, String> depVersions = new ConcurrentHashMap<>();
  private Box box;

  private static ObjectNode obj(String field, String value) {
    // ObjectNode.put returns the node itself, so the new object comes back already holding its
    // field.
    return JsonNodeFactory.instance.objectNode().put(field, value);
  }

  private Box start(Source... sources) {
    box = new Box(db, List.of(sources));
    return box;
  }

  @AfterEach
  void stop() {
    box.preDestroy();
  }

  /** Ids starting with "x" are deleted; others get their id as "n" and a facet of their length. */
  private final SimpleProcessor simple = ids -> ids.stream()
      .map(id -> id.startsWith("x") ? new ResultDocument(id, true)
          : (ResultDocument) new ResultDocument(id, obj("n", id)).addFacet("len", "" + id.length()))
      .collect(Collectors.toList());

  /** Pages of two of the dep documents by "page" in the cursor, then none. */
  private final HarvestProcessor depHarvest = cursor -> {
    // The page number comes from the cursor and is 0 when absent. With ids 1, 2 and 3, page 0
    // yields 1 and 2 with more set (2 < 3). Page 1 yields 3 with no more (4 < 3 is false), and the
    // cursor ends at page 2.
    int page = cursor.path("page").asInt(0);
    // The TreeSet sorts the ids, so pages stay in the same order on every call whatever order the
    // map keeps.
    List<String> ids = new ArrayList<>(new java.util.TreeSet<>(depVersions.keySet()));
    HarvestResult result = new HarvestResult();
    for (String id : ids.subList(Math.min(ids.size(), page * 2), Math.min(ids.size(), page * 2 + 2))) {
      result.addDocuments(new ResultDocument(id, obj("v", depVersions.get(id))));
    }
    result.setMore(page * 2 + 2 < ids.size());
    // put changes the given cursor node and returns it, so the incoming cursor becomes the next
    // one.
    result.setCursor(cursor.put("page", page + 1));
    return result;
  };

  @Test
  void aRequestedIdIsProcessedOnDemandOrQueued() throws Exception {
    start(new Source("s").setDirectProcessor(simple));
    // setProcess(true) processes the id before find returns, so the document is already ready.
    BoxDocument one = box.find("s", new BoxQuery("ab").setProcess(true)).get(0);
    assertEquals(Status.READY, one.getStatus());
    assertEquals("ab", one.getDocument().path("n").asText());

    assertEquals(Status.UNPROCESSED, box.find("s", new BoxQuery("cd")).get(0).getStatus());
    // Without process, the id first comes back unprocessed. Polling continues until the queue
    // runner has processed it.
    waitFor(() -> box.find("s", new BoxQuery("cd")).get(0).isProcessed() ? true : null);
    // Ids starting with x are made deleted results by simple.
    assertEquals(Status.DELETED,
        box.find("s", new BoxQuery("xy").setWait(true)).get(0).getStatus());
  }

  @Test
  void harvestsAreSavedWithTheirCursorAndDependentsReprocessed() throws Exception {
    depVersions.put("1", "a");
    depVersions.put("2", "a");
    depVersions.put("3", "a");
    Source dep = new Source("dep").setHarvestProcessor(depHarvest);
    // Each main document records a dependency on the dep document with the same id, and copies its
    // v, or "none" when no dependency was loaded.
    DirectProcessor main = contexts -> contexts.stream().map(c -> {
      ResultDocument result = new ResultDocument(c.getId(), obj("dep",
          c.getDependencies().isEmpty() ? "none" : c.getDependencies().get(0).getDocument().path("v").asText()));
      result.getDependencies().add(new DocumentId("dep", c.getId()));
      return result;
    }).collect(Collectors.toList());
    start(dep, new Source("main").setDirectProcessor(main));

    box.triggerHarvest("dep");
    waitFor(() -> box.find("dep", new BoxQuery()).size() == 3 ? true : null);
    assertEquals(2, db.getHarvestCursor("dep", "harvest").path("page").asInt());

    // The first run of 2 finds no stored dependencies, giving "none", and its save records one.
    // The second run loads dep 2 and gives "a".
    assertEquals("none", box.find("main", new BoxQuery("2").setProcess(true)).get(0)
        .getDocument().path("dep").asText());
    box.find("main", new BoxQuery("2").setProcess(true));
    assertEquals("a", box.find("main", new BoxQuery("2")).get(0).getDocument().path("dep").asText());

    depVersions.put("2", "b");
    // Resetting the cursor makes the next harvest read all three again. Only 2 differs, so its
    // save queues main 2, which is then reprocessed to "b".
    db.setHarvestCursor("dep", "harvest", JsonNodeFactory.instance.objectNode());
    box.triggerHarvest("dep");
    waitFor(() -> "b".equals(box.find("main", new BoxQuery("2")).get(0).getDocument()
        .path("dep").asText()) ? true : null);
    assertEquals(List.of("2"), ids(box.find("main", new BoxQuery())));
    // the changed document moves to the end of its source's cursor order, once
    assertEquals(List.of("1", "3", "2"), ids(box.find("dep", new BoxQuery())));
  }

  @Test
  void queriesByCursorFacetAndStatus() throws Exception {
    start(new Source("s").setDirectProcessor(simple));
    box.find("s", new BoxQuery("a", "bb", "cc", "xd").setProcess(true));

    List<BoxDocument> all = box.find("s", new BoxQuery());
    assertEquals(List.of("a", "bb", "cc", "xd"), ids(all));
    // Querying from the cursor of bb includes bb itself, as the next assertion shows.
    long second = all.get(1).getCursor().get();
    assertEquals(List.of("bb", "cc", "xd"), ids(box.find("s", new BoxQuery().setCursor(second))));
    // Every id here but a has length 2. xd is a deleted result and is left out, which leaves bb
    // and cc.
    assertEquals(List.of("bb", "cc"), ids(box.find("s", new BoxQuery().addFacet("len", "2")
        .setIncludeDeleted(false))));
    assertEquals(List.of("xd"), ids(box.find("s", new BoxQuery().addStatus(Status.DELETED))));
    // A limit of 1 keeps the first document in cursor order.
    assertEquals(List.of("a"), ids(box.find("s", new BoxQuery().setLimit(1))));
  }

  @Test
  void aSourceHarvesterReadsAnotherSourceOfTheBox() throws Exception {
    start(new Source("s").setDirectProcessor(simple));
    box.find("s", new BoxQuery("a", "bb").setProcess(true));
    SourceHarvester harvester = new SourceHarvester(box, List.of("s"));
    // An empty cursor starts at the beginning. The first page holds both documents and reports
    // more, and the page read from its cursor is empty.
    HarvestResult first = harvester.harvest(new HarvestContext(JsonNodeFactory.instance.objectNode()));
    assertEquals(List.of("a", "bb"), ids(first.getDocuments()));
    assertTrue(first.hasMore());
    assertTrue(harvester.harvest(new HarvestContext(first.getCursor())).getDocuments().isEmpty());
  }

  @Test
  void maintenanceKeepsReadyAndUnprocessedDocuments() throws Exception {
    start(new Source("s").setDirectProcessor(simple).setDirectEnabled(false));
    box.find("s", new BoxQuery("a", "xb").setProcess(true));
    db.save("s", new ResultDocument("c"));
    assertEquals(2, db.addToQueue("s", Duration.ZERO));
    db.removeDeleted("s", Duration.ZERO);
    assertEquals(List.of("a"), ids(box.find("s", new BoxQuery())));
  }

  @Test
  void anIdQueuedAgainIsTakenOnceAndDeletingItEmptiesTheQueue() {
    start(new Source("s").setDirectProcessor(simple).setDirectEnabled(false));
    // a is added twice, yet the queue holds 3 ids, so the repeat adds no entry. Deleting a leaves
    // b and c in the order they were added.
    for (String id : List.of("a", "b", "c", "a")) {
      db.addToQueue("s", id, true);
    }
    assertEquals(3, db.getQueueSize("s"));
    db.deleteFromQueue("s", "a");
    assertEquals(List.of("b", "c"), db.nextFromQueue("s", 10));
  }

  private static List<String> ids(List<BoxDocument> documents) {
    return documents.stream().map(BoxDocument::getId).collect(Collectors.toList());
  }

  /**
   * Polls up to 100 times, 100 ms apart (about 10 seconds), and returns the first non-null value.
   * Callers map false to null so that the wait goes on.
   */
  private static <T> T waitFor(Callable<T> value) throws Exception {
    for (int i = 0; i < 100; i++) {
      T result = value.call();
      if (result != null) {
        return result;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("timed out");
  }
}

/*
 * Tests the SQL Inserter and Deleter batchers against a temporary MariaDB table and MongoBatcher
 * against an in-memory MongoDB server. It checks conditional upserts, deletes of rows that don't
 * exist, and that shutdown returns for started and never-started batchers. It also covers batchers
 * that share one queue, where shutting one down must not stop the other. The reads after each
 * shutdown rely on every queued row or document having been written by then.
 */
package edu.byu.hbll.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.WriteModel;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import edu.byu.hbll.db.batcher.Deleter;
import edu.byu.hbll.db.batcher.Inserter;
import edu.byu.hbll.db.mongodb.MongoBatcher;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.bson.Document;
import org.junit.jupiter.api.Test;

class BatcherTest {

  @Test
  void insertsUpsertsConditionallyAndDeletes() throws Exception {
    try (TemporaryDatabase db = new TemporaryDatabase.Builder().host("127.0.0.1")
        .build("CREATE TABLE item (id INT PRIMARY KEY, name VARCHAR(20), version INT);")) {
      // A repeated id updates only when the incoming version is greater. Tracing it: id 1 goes
      // from a v1 to newer v2 because 2 > 1, while id 2 keeps b because 0 > 1 is false.
      // maxBatchSize 2 allows at most two rows per batch.
      Inserter inserter = new Inserter.Builder(db.getDataSource(), "item", "id", "name", "version")
          .onUpdateIf("VALUES(version) > version").maxBatchSize(2).buildAndStart();
      inserter.put(1, "a", 1);
      inserter.put(2, "b", 1);
      inserter.put(1, "newer", 2);
      inserter.put(2, "older", 0);
      inserter.shutdown();
      Deleter deleter = new Deleter.Builder(db.getDataSource(), "item", "id").buildAndStart();
      // Id 3 doesn't exist, so the delete changes nothing and both rows remain, as the "1newer 2b
      // " check shows.
      deleter.put(3);
      deleter.shutdown();
      try (Connection connection = db.getDataSource().getConnection();
          ResultSet rows = connection.createStatement()
              .executeQuery("SELECT id, name FROM item ORDER BY id")) {
        StringBuilder names = new StringBuilder();
        while (rows.next()) {
          names.append(rows.getInt(1)).append(rows.getString(2)).append(' ');
        }
        assertEquals("1newer 2b ", names.toString());
      }
      // Built but never started; shutdown must still return within 5 s rather than wait for a
      // worker that isn't running.
      Deleter idle = new Deleter.Builder(db.getDataSource(), "item", "id").build();
      assertTimeoutPreemptively(Duration.ofSeconds(5), idle::shutdown);

      // a batcher sharing a queue keeps running when another one shuts down
      BlockingQueue<Object[]> shared = new LinkedBlockingQueue<>();
      // The never-started batcher on the shared queue is shut down first. The running one must
      // still pick up id 2 and delete it, leaving one row.
      new Deleter.Builder(db.getDataSource(), "item", "id").queue(shared).build().shutdown();
      Deleter running =
          new Deleter.Builder(db.getDataSource(), "item", "id").queue(shared).buildAndStart();
      running.put(2);
      assertTimeoutPreemptively(Duration.ofSeconds(5), running::shutdown);
      try (Connection connection = db.getDataSource().getConnection();
          ResultSet rows = connection.createStatement().executeQuery("SELECT COUNT(*) FROM item")) {
        rows.next();
        assertEquals(1, rows.getInt(1));
      }
    }
  }

  @Test
  void mongoBatcherWritesQueuedDocuments() throws Exception {
    MongoServer server = new MongoServer(new MemoryBackend());
    server.bind("127.0.0.1", 0);
    InetSocketAddress address = server.getLocalAddress();
    try (MongoClient mongo = new MongoClient("127.0.0.1", address.getPort())) {
      MongoCollection<Document> collection = mongo.getDatabase("db").getCollection("docs");
      // Three writes with at most two per batch. The second write for _id 1 replaces the first,
      // leaving two documents with v 3 for _id 1.
      MongoBatcher batcher = new MongoBatcher.Builder(collection).maxBatchSize(2).buildAndStart();
      batcher.put(new Document("_id", 1).append("v", 1));
      batcher.put(new Document("_id", 2).append("v", 2));
      batcher.put(new Document("_id", 1).append("v", 3));
      batcher.shutdown();
      assertEquals(2, collection.countDocuments());
      assertEquals(3, collection.find(new Document("_id", 1)).first().getInteger("v"));

      // shutting down one of two batchers that share a queue stops that one
      BlockingQueue<WriteModel<Document>> shared = new LinkedBlockingQueue<>();
      MongoBatcher idle = new MongoBatcher.Builder(collection).queue(shared).build();
      MongoBatcher running = new MongoBatcher.Builder(collection).queue(shared).buildAndStart();
      // idle's shutdown is called on its own thread before idle runs. Idle is then started 200 ms
      // later, and that shutdown must finish within 5 s while running keeps working.
      Thread stopping = new Thread(idle::shutdown);
      stopping.start();
      Thread.sleep(200);
      new Thread(idle).start();
      assertTimeoutPreemptively(Duration.ofSeconds(5), () -> stopping.join());
      running.put(new Document("_id", 9));
      assertTimeoutPreemptively(Duration.ofSeconds(5), running::shutdown);
      // _id 9, written by the running batcher, makes three documents.
      assertEquals(3, collection.countDocuments());
    }
    server.shutdown();
  }
}

/*
 * Starts an in-memory Mongo server on a free port and writes to it through a
 * TemporaryMongoDatabase and two Batchers. Bulk inserts, an overwrite of the same _id, and a
 * delete built with BatcherFunctions.delete are each checked by counting or reading the
 * collection. Both batchers are shut down before the database closes, and the builder's rejection
 * of port 0 is checked at the end.
 */
package edu.byu.hbll.mongo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.MongoCollection;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Future;
import org.bson.Document;
import org.junit.jupiter.api.Test;

class BatcherTest {

  @Test
  void writesDocumentsInBulkToATemporaryDatabase() throws Exception {
    MongoServer server = new MongoServer(new MemoryBackend());
    // Port 0 lets the system pick a free port, which is read back for the client.
    server.bind("127.0.0.1", 0);
    InetSocketAddress address = server.getLocalAddress();
    try (TemporaryMongoDatabase db = new TemporaryMongoDatabase.Builder().host("127.0.0.1")
        .port(address.getPort()).collectionName("docs").build()) {
      MongoCollection<Document> collection = db.getCollection();
      Batcher batcher = new Batcher.Builder(collection).batchCapacity(10).build();
      List<Future<BulkWriteResult>> results = batcher.submitAllDocuments(List.of(
          new Document("_id", 1).append("v", "a"), new Document("_id", 2).append("v", "b")));
      // Each submitted batch has its own future; waiting on all of them ensures the writes landed
      // before counting.
      for (Future<BulkWriteResult> result : results) {
        result.get();
      }
      assertEquals(2, collection.countDocuments());
      // Resubmitting _id 1 replaces its v with "c" rather than adding a third document.
      batcher.submit(new Document("_id", 1).append("v", "c")).get();
      assertEquals("c", collection.find(new Document("_id", 1)).first().getString("v"));

      Batcher deleter = new Batcher.Builder(collection)
          .defaultWriteModelFunction(BatcherFunctions.delete()).build();
      // With the delete function, the submitted document picks the match to remove, so only _id 1
      // remains.
      deleter.submit(new Document("_id", 2)).get();
      assertEquals(1, collection.countDocuments());
      batcher.shutdownAndWait();
      deleter.shutdownAndWait();
    }
    server.shutdown();
    assertThrows(IllegalArgumentException.class, () -> new TemporaryMongoDatabase.Builder().port(0));
  }
}

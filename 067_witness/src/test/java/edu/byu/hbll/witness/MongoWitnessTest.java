package edu.byu.hbll.witness;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mongodb.client.MongoClients;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import edu.byu.hbll.witness.mongo.Mongo;
import java.nio.file.Path;
import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Against mongo-java-server on 127.0.0.1. */
class MongoWitnessTest {

  private static MongoServer server;
  private static String uri;

  @TempDir
  Path dir;

  @BeforeAll
  static void start() {
    server = new MongoServer(new MemoryBackend());
    server.bind("127.0.0.1", 0);
    uri = "mongodb://127.0.0.1:" + server.getLocalAddress().getPort();
  }

  @AfterAll
  static void stop() {
    server.shutdown();
  }

  @Test
  void collectionIsLoadedAndTestified() {
    try (MongoWitness witness = MongoWitness.builder().client(MongoClients.create(uri))
        .databaseName("library").directory(dir).saveQuietly(true).build()) {
      witness.insertResource("/books.yml");
      witness.testifyCollectionData("books");
      witness.testifyCollectionData("books");
      assertEquals("Emma", witness.snapDocument("books", "b2").get().path("title").asText());
      witness.getCollection("books").insertOne(new Document("_id", "b3"));
      assertThrows(AssertionError.class, () -> witness.testifyCollectionData("books"));
    }
  }

  @Test
  void findByIdReturnsThatDocument() {
    Mongo mongo = new Mongo(new com.mongodb.MongoClient("127.0.0.1", server.getLocalAddress().getPort()));
    mongo.setDatabaseName("shelf").setCollectionName("books");
    mongo.getClient().getDatabase("shelf").getCollection("books")
        .insertMany(java.util.List.of(new Document("_id", "x").append("n", 1), new Document("_id", "y").append("n", 2)));
    assertEquals(2, mongo.findById("y").path("n").asInt());
  }
}

/*
 * Exercises MongoCache against an in-memory MongoDB server started once for the class: keys and
 * values of several Java types, JSON-stored values, time-to-live expiry and age-based clearing.
 * Every cache shares the db.cache collection under its own name.
 */
package edu.byu.hbll.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mongodb.MongoClient;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MongoCacheTest {

  private static MongoServer server;
  private static MongoClient mongo;

  @BeforeAll
  static void start() {
    server = new MongoServer(new MemoryBackend());
    // Port 0 lets the OS choose a free port, which the next line reads back.
    server.bind("127.0.0.1", 0);
    InetSocketAddress address = server.getLocalAddress();
    mongo = new MongoClient("127.0.0.1", address.getPort());
  }

  @AfterAll
  static void stop() {
    mongo.close();
    server.shutdown();
  }

  public static class Book {
    public String title;
  }

  @Test
  void storesEachTypeAndReadsItBack() {
    MongoCache<Object, Object> cache = new MongoCache.Builder<Object, Object>("types").mongo(mongo)
        .database("db").collection("cache").build();
    Instant now = Instant.parse("2024-01-01T00:00:00Z");
    cache.put("s", "text");
    // Keys and values span several EntryTypes (Integer key with Long value, Character with Float,
    // Instant with Short, List with Map), and each must read back as the same Java type for
    // assertEquals to pass.
    cache.put(1, 2L);
    cache.put('c', 1.5f);
    cache.put(now, (short) 3);
    cache.put(List.of(1, 2), Map.of("k", "v"));
    assertEquals("text", cache.get("s"));
    assertEquals(2L, cache.get(1));
    assertEquals(1.5f, cache.get('c'));
    assertEquals((short) 3, cache.get(now));
    assertEquals(Map.of("k", "v"), cache.get(List.of(1, 2)));
    // put returns the value it replaced.
    assertEquals("text", cache.put("s", "new"));
    assertEquals(5, cache.size());
    assertEquals("new", cache.remove("s"));
    cache.clear();
    assertEquals(0, cache.size());

    MongoCache<String, Book> json = new MongoCache.Builder<String, Book>("json").mongo(mongo)
        .database("db").collection("cache").valueAsJson().mapper(new ObjectMapper()).build();
    Book book = new Book();
    book.title = "Dune";
    json.put("b", book);
    assertEquals("Dune", json.get("b").title);
  }

  @Test
  void expiredEntriesAreHiddenAndCleared() throws Exception {
    MongoCache<String, String> cache = new MongoCache.Builder<String, String>("ttl").mongo(mongo)
        .database("db").collection("cache").timeToLive(Duration.ofSeconds(2)).build();
    cache.put("a", "1");
    assertEquals("1", cache.get("a"));
    Thread.sleep(2500);
    // After the two-second TTL, get hides the entry, yet getEntry reports it expired and
    // containsKey stays true until clearExpired removes it.
    assertNull(cache.get("a"));
    assertTrue(cache.getEntry("a").isExpired());
    assertTrue(cache.containsKey("a"));
    cache.clearExpired();
    assertEquals(0, cache.size());

    MongoCache<String, String> forever = new MongoCache.Builder<String, String>("old").mongo(mongo)
        .database("db").collection("cache").build();
    forever.put("b", "2");
    // A clear with a duration is expected to drop only entries older than it: the new entry
    // survives one hour, and after the short sleep Duration.ZERO removes it.
    forever.clear(Duration.ofHours(1));
    assertEquals(1, forever.size());
    Thread.sleep(20);
    forever.clear(Duration.ZERO);
    assertEquals(0, forever.size());
  }
}

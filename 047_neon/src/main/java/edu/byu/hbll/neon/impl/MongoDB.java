package edu.byu.hbll.neon.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.mongodb.MongoClient;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.UpdateOptions;

import edu.byu.hbll.neon.DocumentId;
import edu.byu.hbll.neon.NeonDB;
import edu.byu.hbll.neon.core.FullDocument;
import edu.byu.hbll.neon.util.JsonUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores tracking info in a MongoDB. Each source uses four collections whose names are the source
 * name followed by "_registry", "_queue", "_document" and "_harvest".
 * 
 * The registry tracks for each document whether it is deleted, when it was modified and processed,
 * its cursor, its dependencies and its tags.
 *
 * The queue holds ids together with the date they are eligible for processing and the number of
 * attempts.
 * 
 * The documents are the actual data, stored under the same id as in the registry.
 * 
 * The harvest collection stores the cursor that allows the harvester of the source to continue
 * where it last left off.
 * 
 * {@code
 * Registry:
 * {
 * "_id": "https://www.site.example/home",
 * "deleted": false,
 * "modified": "2012-04-23T18:25:43.511Z",
 * "processed": "2012-04-23T18:25:43.511Z",
 * "cursor": 135160321452342,
 * "dependencies": [
 *   {
 *     "sourceName": "campus_b",
 *     "id": "https://www.site.example/home"
 *   }
 * ]
 * }
 * 
 * Queue:
 * {
 * "_id": "https://www.site.example/home",
 * "requested": "2012-04-23T18:25:43.511Z",
 * "attempt": "2012-04-23T18:25:43.511Z",
 * "attempts": 3
 * }
 *
 * Document:
 * {
 * "_id": "https://www.site.example/home",
 * "content": "Any arbitrary JSON document ..."
 * }
 * 
 * Harvest collection. Acts as a single record keyed by the source name.
 * {
 * "_id": "my_source",
 * "cursor": { "position": 4523 }
 * }
 * 
 * }
 */
public class MongoDB implements NeonDB, AutoCloseable {

  static final Logger logger = LoggerFactory.getLogger(MongoDB.class);

  private static final ObjectMapper mapper = new ObjectMapper();

  static {
    // enable human readability
    mapper.configure(SerializationFeature.INDENT_OUTPUT, true);

    // enable forward compatibility
    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    // write dates as ISO strings instead of timestamps
    mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);

    // register java.time.*
    mapper.registerModule(new JavaTimeModule());
  }

  private MongoClient mongo;
  private String database;

  /**
   * Constructs an instance with defaults.
   */
  public MongoDB() {
    // Uses a client built with driver defaults and the database "neon".
    this(new MongoClient(), "neon");
  }

  /**
   * Constructs an instance with a given client and database name.
   *
   * @param mongo the mongo client
   * @param database the database name
   */
  public MongoDB(MongoClient mongo, String database) {
    this.mongo = mongo;
    this.database = database;
  }

  /**
   * Constructs an instance with the host and port.
   *
   * @param host the host
   * @param port the port
   * @param database the database
   */
  public MongoDB(String host, int port, String database) {
    this(new MongoClient(host, port), database);
  }

  /**
   * Initializes a collection of sources.
   *
   * @param sourceNames the names of the sources to initialize
   */
  public void initSources(List<String> sourceNames) {
    for (String sourceName : sourceNames) {
      initSource(sourceName);
    }
  }

  /**
   * @see edu.byu.hbll.neon.NeonDB#initSource(java.lang.String)
   */
  @Override
  public void initSource(String sourceName) {
    // Creating an index that already exists with the same keys does nothing, so repeated calls
    // keep this idempotent.
    createIndex(registry(sourceName), "dependencies.source");
    createIndex(registry(sourceName), "cursor");
    createIndex(queue(sourceName), "attempt");
  }

  /**
   * Creates an index over the provided fields. The index is built in the background.
   * 
   * @param collection the collection to add the index to
   * @param fields the fields to build the index on
   */
  private void createIndex(MongoCollection<Document> collection, String... fields) {
    Document index = new Document();
    // The index is built in the background so the collection is not blocked while it is created.
    IndexOptions options = new IndexOptions().background(true);
    for (String field : fields) {
      index.append(field, 1);
    }
    collection.createIndex(index, options);
  }

  /**
   * @see edu.byu.hbll.neon.NeonDB#addToQueue(java.lang.String, java.lang.String, boolean, boolean)
   */
  @Override
  public void addToQueue(String sourceName, String id, boolean resetAttempt, boolean now) {
    Document updateDoc = new Document("_id", id).append("requested", new Date());

    Document insertDoc = new Document();

    // Only one of $set or $setOnInsert may carry "attempt". With resetAttempt an existing entry
    // becomes due now; without it only a newly inserted entry gets an attempt date.
    Document attemptDoc = resetAttempt ? updateDoc : insertDoc;
    attemptDoc.append("attempt", new Date());
    // The attempt count starts at 0 only when the entry is first inserted, so re-queuing keeps the
    // count.
    insertDoc.append("attempts", 0);

    Document entry = new Document("$set", updateDoc).append("$setOnInsert", insertDoc);

    // Upsert inserts the id if it is absent and otherwise updates it; "requested" is refreshed
    // either way.
    queue(sourceName).updateOne(Filters.eq("_id", id), entry, new UpdateOptions().upsert(true));
  }

  /**
   * Closes the database.
   */
  @Override
  public void close() throws IOException {
    if (mongo != null) {
      mongo.close();
    }
  }

  /**
   * @see edu.byu.hbll.neon.NeonDB#deleteFromQueue(java.lang.String, java.lang.String)
   */
  @Override
  public void deleteFromQueue(String sourceName, String id) {
    queue(sourceName).deleteOne(Filters.eq("_id", id));
  }

  /**
   * @see edu.byu.hbll.neon.NeonDB#findDependencies(java.lang.String, java.util.List)
   */
  @Override
  public Map<String, Set<DocumentId>> findDependencies(String sourceName, List<String> ids) {
    Map<String, Set<DocumentId>> dependencies = new HashMap<>();

    // Ids with no registry record get no key in the returned map.
    MongoCursor<Document> iterator =
        registry(sourceName).find(new Document("_id", new Document("$in", ids))).iterator();

    while (iterator.hasNext()) {
      Document registry = iterator.next();
      FullDocument document = convert(registry);
      dependencies.put(document.getId(), document.getDependencies());
    }

    return dependencies;
  }

  /**
   * @see edu.byu.hbll.neon.NeonDB#findDocument(java.lang.String, java.lang.String)
   */
  @Override
  public FullDocument findDocument(String sourceName, String id) {
    // findDocuments returns one entry per requested id, so index 0 always exists. An unknown id
    // yields a bare FullDocument.
    return findDocuments(sourceName, Arrays.asList(id)).get(0);
  }

  /**
   * @see edu.byu.hbll.neon.NeonDB#findDocuments(java.lang.String, java.util.List)
   */
  @Override
  public List<FullDocument> findDocuments(String sourceName, List<String> ids) {
    List<Document> pipeline = new ArrayList<>();

    pipeline.add(new Document("$match", new Document("_id", new Document("$in", ids))));

    Document lookup = new Document("from", documentName(sourceName))
        .append("localField", "_id")
        .append("foreignField", "_id")
        .append("as", "document");
    // Joins the stored content by _id into an array field "document". convert keeps only its first
    // element.
    pipeline.add(new Document("$lookup", lookup));

    Map<String, FullDocument> documentMap = new HashMap<>();

    MongoCursor<Document> iterator = registry(sourceName).aggregate(pipeline).iterator();

    while (iterator.hasNext()) {
      Document document = iterator.next();

      FullDocument fullDocument = convert(document);

      if (fullDocument != null) {
        documentMap.put(fullDocument.getId(), fullDocument);
      }
    }

    List<FullDocument> documents = new ArrayList<>();

    // Output follows the order of ids. A duplicate id yields the same FullDocument instance twice.
    for (String id : ids) {
      FullDocument fullDocument = documentMap.get(id);

      if (fullDocument == null) {
        fullDocument = new FullDocument(sourceName, id);
      }

      // The registry does not store the source name, so it is set on every result.
      fullDocument.setSourceName(sourceName);

      documents.add(fullDocument);
    }

    return documents;
  }

  /**
   * @see edu.byu.hbll.neon.NeonDB#findDependents(java.lang.String, java.lang.String,
   *      java.lang.String)
   */
  @Override
  public List<String> findDependents(String sourceName, String id, String dependentSourceName) {
    List<String> ids = new ArrayList<>();

    // Matches registry entries whose dependencies array holds an element equal to this pair.
    // Equality on an embedded document compares the whole document, field order included.
    Document query = new Document("dependencies", new Document("sourceName", sourceName).append("id", id));

    MongoCursor<Document> iterator = registry(dependentSourceName).find(query).iterator();

    while (iterator.hasNext()) {
      Document document = iterator.next();
      ids.add(document.getString("_id"));
    }

    return ids;
  }

  /**
   * @see edu.byu.hbll.neon.NeonDB#findDocuments(java.lang.String, long, int, boolean,
   *      java.util.List, java.util.List)
   */
  @Override
  public List<FullDocument> findDocuments(String sourceName, long cursor, int limit,
      boolean includeDeleted, List<String> fields, List<String> tags) {
    List<Document> pipeline = new ArrayList<>();

    // Strictly greater than, so passing the last returned cursor fetches the next page without
    // repeating it.
    pipeline.add(new Document("$match", new Document("cursor", new Document("$gt", cursor))));

    if (!includeDeleted) {
      pipeline.add(new Document("$match", new Document("deleted", new Document("$ne", true))));
    }

    if (!tags.isEmpty()) {
      // Keeps documents that carry at least one of the given tags.
      pipeline.add(new Document("$match", new Document("tags", new Document("$in", tags))));
    }

    Document lookup = new Document("from", documentName(sourceName))
        .append("localField", "_id")
        .append("foreignField", "_id")
        .append("as", "document");

    pipeline.add(new Document("$lookup", lookup));

    // The sort comes before the limit, so each page holds the lowest cursors above the given one.
    pipeline.add(new Document("$sort", new Document("cursor", 1)));

    if (!fields.isEmpty()) {
      Document fieldDoc = new Document();
      for (String field : fields) {
        fieldDoc.append(field, 1);
      }

      // Runs after the lookup, so fields inside "document" can be projected. Only the listed
      // fields and _id are kept.
      pipeline.add(new Document("$project", fieldDoc));
    }

    pipeline.add(new Document("$limit", limit));

    List<FullDocument> documents = new ArrayList<>();

    MongoCursor<Document> iterator = registry(sourceName).aggregate(pipeline).iterator();

    while (iterator.hasNext()) {
      Document document = iterator.next();

      FullDocument doc = convert(document);

      // convert returns null when the joined field is malformed. Such records are skipped.
      if (doc != null) {
        doc.setSourceName(sourceName);
        documents.add(doc);
      }
    }

    return documents;
  }

  /**
   * @see edu.byu.hbll.neon.NeonDB#getHarvestCursor(java.lang.String)
   */
  @Override
  public ObjectNode getHarvestCursor(String sourceName) {
    MongoCursor<Document> iterator = harvest(sourceName).find(Filters.eq("_id", sourceName)).iterator();

    if (iterator.hasNext()) {
      Document doc = iterator.next();

      // The stored cursor object is returned as a JSON node.
      return (ObjectNode) JsonUtils.deserialize(((Document) doc.get("cursor")).toJson());
    } else {
      // With no stored record the harvester starts from an empty cursor.
      return mapper.createObjectNode();
    }
  }

  /**
   * @see edu.byu.hbll.neon.NeonDB#nextFromQueue(java.lang.String, int)
   */
  @Override
  public List<String> nextFromQueue(String sourceName, int limit) {
    // Only entries that are due (attempt at or before now) are read, oldest attempt first.
    FindIterable<Document> tasks =
        queue(sourceName).find(new Document("attempt", new Document("$lte", new Date())))
            .sort(new Document("attempt", 1))
            .limit(limit);

    List<String> ids = new ArrayList<>();

    MongoCursor<Document> iterator = tasks.iterator();

    while (iterator.hasNext()) {
      Document task = iterator.next();

      String id = task.getString("_id");
      Date attempt = task.getDate("attempt");
      int attempts = task.getInteger("attempts");

      ids.add(id);

      // reschedule one day from now and count the attempt
      queue(sourceName).updateOne(Filters.eq("_id", id),
          new Document("$set", new Document("attempt", Date.from(Instant.now().plus(Duration.ofDays(1))))
              .append("attempts", attempts + 1)));
    }

    return ids;
  }

  /**
   * @see edu.byu.hbll.neon.NeonDB#getQueueSize(java.lang.String)
   */
  @Override
  public long getQueueSize(String sourceName) {
    return queue(sourceName).count();
  }

  /**
   * @see edu.byu.hbll.neon.NeonDB#putDocument(edu.byu.hbll.neon.core.FullDocument)
   */
  @Override
  public void putDocument(FullDocument fullDocument) {
    String sourceName = fullDocument.getSourceName();
    String id = fullDocument.getId();

    Document mongoDocument = convert(fullDocument);

    // The content is taken out here because it lives in the document collection and not in the
    // registry.
    Document document = (Document) mongoDocument.remove("document");

    // A deleted document or one with no content has its stored content removed. Its registry
    // record is still written with the deleted flag.
    if (fullDocument.isDeleted() || fullDocument.getDocument() == null) {
      document(sourceName).deleteOne(Filters.eq("_id", id));
    } else {
      document.put("_id", id);
      document(sourceName).replaceOne(Filters.eq("_id", id), document, new UpdateOptions().upsert(true));
    }

    Document registry = new Document("_id", id);

    registry.append("deleted", fullDocument.isDeleted());
    registry.append("modified", Date.from(fullDocument.getModified()));
    registry.append("processed", Date.from(fullDocument.getProcessed()));
    // Every put takes a fresh cursor, so a changed document appears again to readers paging past
    // their last cursor.
    registry.append("cursor", nextCursor());

    if (!fullDocument.getDependencies().isEmpty()) {
      registry.append("dependencies", mongoDocument.get("dependencies"));
    }

    if (mongoDocument.get("tags") != null) {
      registry.append("tags", mongoDocument.get("tags"));
    }

    // Upsert replaces the whole registry record, so fields left out here are dropped.
    registry(sourceName).replaceOne(Filters.eq("_id", id), registry, new UpdateOptions().upsert(true));
  }

  /**
   * @see edu.byu.hbll.neon.NeonDB#setHarvestCursor(java.lang.String,
   *      com.fasterxml.jackson.databind.JsonNode)
   */
  @Override
  public void setHarvestCursor(String sourceName, JsonNode cursor) {
    // One record per source, keyed by the source name. The whole cursor is replaced on each call.
    harvest(sourceName).replaceOne(Filters.eq("_id", sourceName),
        new Document("_id", sourceName).append("cursor", Document.parse(cursor.toString())),
        new UpdateOptions().upsert(true));
  }

  private Document convert(Object document) {
    try {
      return Document.parse(mapper.writeValueAsString(document));
    } catch (JsonProcessingException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns null for a null input or a malformed "document" field. Date and cursor conversion
   * errors are only logged, and the field is left as stored.
   */
  private FullDocument convert(Document document) {
    if (document == null) {
      return null;
    }

    // convert the stored date to an ISO instant string for the mapper
    if (document.containsKey("modified")) {
      try {
        document.put("modified", ((Date) document.get("modified")).toInstant().toString());
      } catch (Exception e) {
        logger.warn(e.toString(), e);
      }
    }

    // convert the stored date to an ISO instant string for the mapper
    if (document.containsKey("processed")) {
      try {
        document.put("processed", ((Date) document.get("processed")).toInstant().toString());
      } catch (Exception e) {
        logger.warn(e.toString(), e);
      }
    }

    // the lookup yields a list of joined documents; keep only the first one as the embedded
    // document, or drop the field if nothing was joined
    if (document.containsKey("document")) {
      try {
        @SuppressWarnings("unchecked")
        List<Document> docs = (List<Document>) document.get("document");
        if (!docs.isEmpty()) {
          // drop the id of the joined document
          docs.get(0).remove("_id");
          document.put("document", docs.get(0));
        } else {
          document.remove("document");
        }
      } catch (Exception e) {
        logger.warn(e.toString(), e);
        return null;
      }
    }

    // the cursor is stored as a long; hand it to the mapper as a string
    if (document.containsKey("cursor")) {
      try {
        document.put("cursor", document.getLong("cursor").toString());
      } catch (Exception e) {
        logger.warn(e.toString(), e);
      }
    }

    try {
      FullDocument fullDocument = mapper.readValue(document.toJson(), FullDocument.class);

      // The id comes from the Mongo _id field.
      fullDocument.setId(document.getString("_id"));

      return fullDocument;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private MongoCollection<Document> getCollection(String collectionName) {
    return mongo.getDatabase(database).getCollection(collectionName);
  }

  private String queueName(String sourceName) {
    return collectionName(sourceName, "queue");
  }

  private MongoCollection<Document> queue(String sourceName) {
    return getCollection(queueName(sourceName));
  }

  private String harvestName(String sourceName) {
    return collectionName(sourceName, "harvest");
  }

  private MongoCollection<Document> harvest(String sourceName) {
    return getCollection(harvestName(sourceName));
  }

  private String registryName(String sourceName) {
    return collectionName(sourceName, "registry");
  }

  private MongoCollection<Document> registry(String sourceName) {
    return getCollection(registryName(sourceName));
  }

  private String documentName(String sourceName) {
    return collectionName(sourceName, "document");
  }

  private MongoCollection<Document> document(String sourceName) {
    return getCollection(documentName(sourceName));
  }

  private String collectionName(String sourceName, String collectionName) {
    return sourceName + "_" + collectionName;
  }

  public static long getBaseCursor(Instant time) {
    long t = time.getEpochSecond();
    // Puts the epoch second above the 30 low bits. This is the lowest cursor nextCursor can
    // produce in that second; for second 2 it is 2147483648.
    long cursor = t << 30;
    return cursor;
  }

  private static long lastSecond = 0;
  private static Random random = new Random();
  private static long inc = 0;

  /**
   * Synchronized because lastSecond and inc are static and shared by every instance.
   */
  public static synchronized long nextCursor() {
    long t = Instant.now().getEpochSecond();

    // The counter restarts with each new second.
    if (t != lastSecond) {
      inc = 0;
      lastSecond = t;
    } else {
      inc++;
    }

    // Bits 16 to 29 hold the counter and bits 0 to 15 the random part. Each counter step of 65536
    // exceeds the random range, so cursors within one second rise while inc stays below 16384. For
    // second 2 and inc 3 the cursor is 2147483648 + 196608 + r, where r is 0 to 65535.
    long cursor =
        (t << 30) // epoch second in the high bits
            + (inc << 16) // counter of cursors within the same second
            + random.nextInt(65536); // 16 random low bits

    return cursor;
  }

  @Override
  public void remove(String sourceName, String id) {
    // Removes the id from the document, registry and queue collections.
    document(sourceName).deleteOne(Filters.eq("_id", id));
    registry(sourceName).deleteOne(Filters.eq("_id", id));
    queue(sourceName).deleteOne(Filters.eq("_id", id));
  }
}

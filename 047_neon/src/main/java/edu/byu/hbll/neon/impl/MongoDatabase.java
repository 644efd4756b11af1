/*
 * Stores each source in four MongoDB collections named source_queue, source_harvest,
 * source_registry and source_document. The registry holds per-document metadata and a cursor
 * number, the document collection holds content, the queue holds pending ids with their next
 * attempt time, and the harvest collection holds the source's harvest cursor. putDocument writes
 * content and metadata and assigns a fresh cursor, so findDocuments by cursor returns documents in
 * the order they were last stored. Reads join the registry to content with a $lookup and turn the
 * result back into FullDocument through Jackson. dependentSources records which sources hold
 * dependencies on each source, so findDependents only queries those.
 */
package edu.byu.hbll.neon.impl;

import static com.mongodb.client.model.Filters.eq;
import static edu.byu.hbll.neon.util.JsonUtils.deserialize;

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
import edu.byu.hbll.neon.NeonDatabase;
import edu.byu.hbll.neon.core.FullDocument;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** An implementation of {@link NeonDatabase} that uses MongoDB */
public class MongoDatabase implements NeonDatabase, AutoCloseable {
  static final Logger logger = LoggerFactory.getLogger(MongoDatabase.class);

  /**
   * The shared mapper writes dates as ISO-8601 text rather than numbers, handles java.time types,
   * and ignores unknown properties when reading stored records.
   */
  private static final ObjectMapper mapper = new ObjectMapper();

  static {
    mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
    mapper.registerModule(new JavaTimeModule());
  }

  /**
   * Maps a source name to the sources whose registry has at least one dependency on it; initSource
   * fills it and putDocument extends it.
   */
  private Map<String, Set<String>> dependentSources = new ConcurrentHashMap<>();

  private MongoClient mongo;

  private String database;

  /**
   * Sources seen by initSource, in order. findDependentSources checks only these, so a source
   * initialized later is not found as a dependent of one initialized earlier until putDocument
   * records it.
   */
  private Set<String> sources = new LinkedHashSet<>();

  /**
   * State for nextCursor, shared by every instance in the JVM and guarded by that method's class
   * lock.
   */
  private static long lastSecond = 0L;
  private static Random random = new Random();
  private static long inc = 0L;

  /**
   * Connects to the driver's default host and port, with the database neon.
   */
  public MongoDatabase() {
    this(new MongoClient(), "neon");
  }

  /**
   * Uses the given client and database name; close() closes that client.
   */
  public MongoDatabase(MongoClient mongo, String database) {
    this.mongo = mongo;
    this.database = database;
  }

  public MongoDatabase(String host, int port, String database) {
    this(new MongoClient(host, port), database);
  }

  @Override
  public void postConstruct(JsonNode config) {
    if (!config.has("name")) {
      throw new IllegalArgumentException("name is required");
    }

    // Host and port default to localhost and 27017. Any existing client is closed and replaced, so
    // this overrides the client given to a constructor.
    String host = config.path("host").asText("localhost");
    int port = config.path("port").asInt(27017);
    String database = config.path("name").asText();

    if (mongo != null) {
      mongo.close();
    }

    mongo = new MongoClient(host, port);
    this.database = database;
  }

  /**
   * Sources are initialized in list order, which affects which dependents findDependentSources can
   * see.
   */
  public void initSources(List<String> sources) {
    for (String source : sources) {
      initSource(source);
    }
  }

  @Override
  public void initSource(String source) {
    Set<String> dependents = ConcurrentHashMap.newKeySet();
    dependents.addAll(findDependentSources(source));
    dependentSources.put(source, dependents);

    // The indexes back the queries below: dependencies for findDependents, cursor for paging,
    // attempt for nextFromQueue, processed for addToQueue by age, and modified with deleted for
    // removeDeleted.
    sources.add(source);
    createIndex(registry(source), "dependencies");
    createIndex(registry(source), "cursor");
    createIndex(queue(source), "attempt");
    createIndex(registry(source), "processed");
    createIndex(registry(source), "modified", "deleted");
  }

  /**
   * Builds one ascending index over the fields in the given order; background building keeps the
   * collection usable meanwhile.
   */
  private void createIndex(MongoCollection<Document> collection, String... fields) {
    Document index = new Document();
    IndexOptions options = new IndexOptions().background(true);
    for (String field : fields) {
      index.append(field, 1);
    }
    collection.createIndex(index, options);
  }

  @Override
  public void addToQueue(String source, String id, boolean resetAttempt) {
    Document updateDoc = new Document("_id", id).append("requested", new Date());
    Document insertDoc = new Document();
    // When resetAttempt is true, the attempt time goes into $set, making an existing entry due
    // now; otherwise it goes into $setOnInsert, so only a new entry gets it. The attempt counter
    // starts at 0 only on insert. Example: re-adding a queued id without reset changes just its
    // requested time.
    Document attemptDoc = (resetAttempt ? updateDoc : insertDoc);
    attemptDoc.append("attempt", new Date());
    insertDoc.append("attempts", 0);
    Document entry = new Document("$set", updateDoc).append("$setOnInsert", insertDoc);
    queue(source).updateOne(Filters.eq("_id", id), entry, new UpdateOptions().upsert(true));
  }

  @Override
  public void close() throws IOException {
    if (mongo != null) {
      mongo.close();
    }
  }

  @Override
  public void deleteFromQueue(String source, String id) {
    queue(source).deleteOne(Filters.eq("_id", id));
  }

  @Override
  public Map<String, Set<DocumentId>> findDependencies(String source, List<String> ids) {
    Map<String, Set<DocumentId>> dependencies = new HashMap<>();

    // Only ids with a registry record get a key; unknown ids are absent from the map.
    MongoCursor<Document> iterator =
        registry(source).find(new Document("_id", new Document("$in", ids))).iterator();
    while (iterator.hasNext()) {
      Document registry = iterator.next();
      FullDocument document = convert(registry);
      dependencies.put(document.getId(), document.getDependencies());
    }
    return dependencies;
  }

  public FullDocument findDocument(String source, String id) {
    // findDocuments returns one entry per requested id, so get(0) exists.
    return findDocuments(source, Arrays.asList(id)).get(0);
  }

  @Override
  public List<FullDocument> findDocuments(String source, List<String> ids) {
    List<Document> pipeline = new ArrayList<>();

    // Stage 1: matched identifiers
    pipeline.add(new Document("$match", new Document("_id", new Document("$in", ids))));

    // Stage 2: join documents
    Document lookup = new Document("from", documentName(source));
    lookup.append("localField", "_id");
    lookup.append("foreignField", "_id");
    lookup.append("as", "document");
    pipeline.add(new Document("$lookup", lookup));

    // execute pipeline and map the results
    Map<String, FullDocument> documentMap = new HashMap<>();
    // Each result is a registry record carrying an array of its matching content records under
    // document. Records that convert cannot read come back null, are skipped, and are filled with
    // blank documents below.
    MongoCursor<Document> iterator = registry(source).aggregate(pipeline).iterator();
    while (iterator.hasNext()) {
      Document document = iterator.next();
      FullDocument fullDocument = convert(document);
      if (fullDocument != null) {
        documentMap.put(fullDocument.getId(), fullDocument);
      }
    }

    // ensure returned list has all documents
    List<FullDocument> documents = new ArrayList<>();
    // Results come back in input order, with a blank document for each id that has no readable
    // registry record.
    for (String id : ids) {
      FullDocument fullDocument = documentMap.get(id);
      if (fullDocument == null) {
        fullDocument = new FullDocument(source, id);
      }
      fullDocument.setSourceName(source);
      documents.add(fullDocument);
    }

    return documents;
  }

  @Override
  public Set<DocumentId> findDependents(String source, String id) {
    Set<DocumentId> ids = new HashSet<>();
    // Matches registry records whose dependencies array holds an element equal to this embedded
    // document, field order included.
    Document query =
        new Document("dependencies", new Document("sourceName", source).append("id", id));
    // Requires initSource for this source, since only then does it have a set.
    for (String dependentSource : dependentSources.get(source)) {
      MongoCursor<Document> iterator = registry(dependentSource).find(query).iterator();
      while (iterator.hasNext()) {
        Document document = iterator.next();
        ids.add(new DocumentId(dependentSource, document.getString("_id")));
      }
    }
    return ids;
  }

  @Override
  public List<FullDocument> findDocuments(
      String source,
      String cursor,
      int limit,
      boolean includeDeleted,
      List<String> fields,
      List<String> tags) {
    // The cursor must be a decimal long as issued by nextCursor, or Long.parseLong throws. The
    // deleted and tags filters run before the join, so they test only registry fields.
    List<Document> pipeline = new ArrayList<>();

    // Stage 1: entries after the cursor
    pipeline.add(
        new Document("$match", new Document("cursor", new Document("$gt", Long.parseLong(cursor)))));

    // exclude deleted documents
    if (!includeDeleted) {
      pipeline.add(
          new Document("$match", new Document("deleted", new Document("$ne", Boolean.TRUE))));
    }

    // document must match one of the tags
    if (!tags.isEmpty()) {
      pipeline.add(new Document("$match", new Document("tags", new Document("$in", tags))));
    }

    // Stage 2: join documents
    Document lookup = new Document("from", documentName(source));
    lookup.append("localField", "_id");
    lookup.append("foreignField", "_id");
    lookup.append("as", "document");
    pipeline.add(new Document("$lookup", lookup));

    // if field names were requested, only return the corresponding fields in the document
    if (!fields.isEmpty()) {
      // The projection runs on the joined record, where content lies under document. It keeps the
      // metadata fields that convert and the caller rely on, alongside the requested names.
      Document fieldDoc = new Document();
      for (String field : Arrays.asList("cursor", "deleted", "modified", "processed",
          "dependencies", "tags")) {
        fieldDoc.append(field, 1);
      }
      for (String field : fields) {
        fieldDoc.append(field, 1);
      }
      pipeline.add(new Document("$project", fieldDoc));
    }

    // sort and limit results to satisfy limit
    pipeline.add(new Document("$sort", new Document("cursor", 1)));
    // Sorting by cursor before the limit yields the earliest entries after the cursor, so the
    // largest cursor on a page starts the next page.
    pipeline.add(new Document("$limit", limit));

    // execute pipeline and map the results
    List<FullDocument> documents = new ArrayList<>();
    MongoCursor<Document> iterator = registry(source).aggregate(pipeline).iterator();
    while (iterator.hasNext()) {
      Document document = iterator.next();
      FullDocument doc = convert(document);
      if (doc != null) {
        doc.setSourceName(source);
        documents.add(doc);
      }
    }

    return documents;
  }

  @Override
  public ObjectNode getHarvestCursor(String source) {
    // One record per source, keyed by the source name, holds its cursor; when there is none, an
    // empty object is returned.
    MongoCursor<Document> iterator = harvest(source).find(eq("_id", source)).iterator();
    if (iterator.hasNext()) {
      Document doc = iterator.next();
      return (ObjectNode) deserialize(((Document) doc.get("cursor")).toJson());
    }

    return mapper.createObjectNode();
  }

  @Override
  public List<String> nextFromQueue(String source, int limit) {
    // Due entries are those whose attempt time has passed, earliest first.
    FindIterable<Document> tasks =
        queue(source)
            .find(new Document("attempt", new Document("$lte", new Date())))
            .sort(new Document("attempt", 1))
            .limit(limit);
    List<String> ids = new ArrayList<>();
    for (Iterator<Document> iter = tasks.iterator(); iter.hasNext(); ) {
      Document task = iter.next();
      String id = task.getString("_id");
      Date attempt = task.getDate("attempt");
      // Each returned id has its attempt moved one day ahead and its count raised, so it is not
      // handed out again before then unless addToQueue resets it or it is removed.
      int attempts = task.getInteger("attempts");
      ids.add(id);

      // update attempt
      queue(source)
          .updateOne(
              eq("_id", id),
              new Document(
                  "$set",
                  new Document("attempt", Date.from(Instant.now().plus(Duration.ofDays(1))))
                      .append("attempts", attempts + 1)));
    }

    return ids;
  }

  @Override
  public long getQueueSize(String source) {
    // Counts every queued entry, including entries not yet due.
    return queue(source).count();
  }

  @Override
  public void putDocument(FullDocument fullDocument) {
    String source = fullDocument.getSourceName();
    String id = fullDocument.getId();

    // put document
    Document mongoDocument = convert(fullDocument);
    // Content is split off from the metadata. Deleted documents and documents without content lose
    // their content record; others are upserted under the same id.
    Document document = (Document) mongoDocument.remove("document");
    if (fullDocument.isDeleted() || fullDocument.getDocument() == null) {
      document(source).deleteOne(eq("_id", id));
    } else {
      document.put("_id", id);
      document(source).replaceOne(eq("_id", id), document, new UpdateOptions().upsert(true));
    }

    // put registry
    Document registry = new Document("_id", id);
    registry.append("deleted", fullDocument.isDeleted());
    registry.append("modified", Date.from(fullDocument.getModified()));
    registry.append("processed", Date.from(fullDocument.getProcessed()));
    // A fresh cursor on every write moves the document to the end of the paging order.
    registry.append("cursor", nextCursor());
    if (!fullDocument.getDependencies().isEmpty()) {
      registry.append("dependencies", mongoDocument.get("dependencies"));
    }
    if (mongoDocument.get("tags") != null) {
      registry.append("tags", mongoDocument.get("tags"));
    }
    registry(source).replaceOne(eq("_id", id), registry, new UpdateOptions().upsert(true));
    // Records that each dependency's source has a dependent here; that source must have been
    // initialized so its set exists.
    fullDocument
        .getDependencies()
        .forEach(d -> dependentSources.get(d.getSourceName()).add(fullDocument.getSourceName()));
  }

  @Override
  public void setHarvestCursor(String source, JsonNode cursor) {
    harvest(source).replaceOne(
        eq("_id", source),
        new Document("_id", source).append("cursor", Document.parse(cursor.toString())),
        new UpdateOptions().upsert(true));
  }

  private Document convert(Object document) {
    try {
      // Round-trips through JSON text, so the mapper's settings decide the stored form.
      return Document.parse(mapper.writeValueAsString(document));
    } catch (JsonProcessingException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Prepares a stored record for Jackson: dates become ISO-8601 strings, the array from $lookup
   * becomes its first content object or is dropped when empty, and the cursor long becomes a
   * string. Date and cursor failures are logged and the field is left as is, while an unreadable
   * document field makes the method return null.
   */
  private FullDocument convert(Document document) {
    if (document == null) {
      return null;
    }

    // convert dates into ISO8601 strings
    if (document.containsKey("modified")) {
      try {
        document.put("modified", ((Date) document.get("modified")).toInstant().toString());
      } catch (Exception e) {
        logger.warn(e.toString(), e);
      }
    }
    if (document.containsKey("processed")) {
      try {
        document.put("processed", ((Date) document.get("processed")).toInstant().toString());
      } catch (Exception e) {
        logger.warn(e.toString(), e);
      }
    }

    // extract first item of document array
    if (document.containsKey("document")) {
      try {
        List<Document> docs = (List<Document>) document.get("document");
        if (!docs.isEmpty()) {
          Document doc = docs.get(0);
          doc.remove("_id");
          document.put("document", doc);
        } else {
          document.remove("document");
        }
      } catch (Exception e) {
        logger.warn(e.toString(), e);
        return null;
      }
    }

    // convert cursor value to string
    if (document.containsKey("cursor")) {
      try {
        document.put("cursor", document.getLong("cursor").toString());
      } catch (Exception e) {
        logger.warn(e.toString(), e);
      }
    }

    try {
      // convert mongodb to full document
      FullDocument fullDocument = mapper.readValue(document.toJson(), FullDocument.class);
      // The id is stored as the record's _id, so it is set after reading.
      fullDocument.setId(document.getString("_id"));
      return fullDocument;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private MongoCollection<Document> getCollection(String name) {
    return mongo.getDatabase(database).getCollection(name);
  }

  private String queueName(String source) {
    return collectionName(source, "queue");
  }

  private MongoCollection<Document> queue(String source) {
    return getCollection(queueName(source));
  }

  private String harvestName(String source) {
    return collectionName(source, "harvest");
  }

  private MongoCollection<Document> harvest(String source) {
    return getCollection(harvestName(source));
  }

  private String registryName(String source) {
    return collectionName(source, "registry");
  }

  private MongoCollection<Document> registry(String source) {
    return getCollection(registryName(source));
  }

  private String documentName(String source) {
    return collectionName(source, "document");
  }

  private MongoCollection<Document> document(String source) {
    return getCollection(documentName(source));
  }

  /**
   * Example: source books and kind queue give books_queue.
   */
  private String collectionName(String source, String collectionName) {
    return source + "_" + collectionName;
  }

  /**
   * Gives the lowest cursor for the given second. Example: epoch second 2 gives 2 << 30 =
   * 2147483648.
   */
  public static long getBaseCursor(Instant time) {
    long t = time.getEpochSecond();
    long cursor = t << 30;
    return cursor;
  }

  public static synchronized long nextCursor() {
    long t = Instant.now().getEpochSecond();
    // The counter restarts at each new second and counts calls within it, so cursors keep
    // increasing within a JVM while fewer than 16384 are made in one second. Example: at second 5,
    // the third call (inc 2) with random r gives 5·2^30 + 2·65536 + r.
    if (t != lastSecond) {
      inc = 0;
      lastSecond = t;
    } else {
      inc++;
    }
    // seconds in the high bits, then a per-second counter, then random low bits
    long cursor = (t << 30) + (inc << 16) + random.nextInt(65536);
    return cursor;
  }

  @Override
  public void remove(String source, String id) {
    // Removes the id from the content, registry and queue collections; the source's harvest record
    // is untouched.
    document(source).deleteOne(eq("_id", id));
    registry(source).deleteOne(eq("_id", id));
    queue(source).deleteOne(eq("_id", id));
  }

  public Set<String> findDependentSources(String sourceName) {

    Set<String> dependentSources = new HashSet<>();
    for (String dependentSource : sources) {
      // One matching record is enough to count the source as a dependent.
      Document d = registry(dependentSource).find(eq("dependencies.sourceName", sourceName)).limit(1).first();
      if (d != null) {
        dependentSources.add(dependentSource);
      }
    }

    return dependentSources;
  }

  @Override
  public void addToQueue(String sourceName, Duration olderThan) {
    // Queues every document processed before now minus olderThan without resetting attempts, so
    // entries already waiting keep their schedule.
    Date oldDate = Date.from(Instant.now().minus(olderThan));

    Document query = new Document("processed", new Document("$lt", oldDate));
    MongoCursor<Document> iterator = registry(sourceName).find(query).iterator();

    while (iterator.hasNext()) {

      Document document = iterator.next();
      addToQueue(sourceName, document.getString("_id"), false);
    }
  }

  @Override
  public void removeDeleted(String sourceName, Duration olderThan) {

    Date oldDate = Date.from(Instant.now().minus(olderThan));

    // Purges registry records marked deleted and last modified before the cutoff, together with
    // their content and queue records.
    Document query = new Document("modified", new Document("$lt", oldDate)).append("deleted", true);
    MongoCursor<Document> iterator = registry(sourceName).find(query).iterator();

    while (iterator.hasNext()) {
      Document document = iterator.next();
      String id = document.getString("_id");
      queue(sourceName).deleteOne(eq("_id", id));
      document(sourceName).deleteOne(eq("_id", id));
      registry(sourceName).deleteOne(eq("_id", id));
    }

  }
}

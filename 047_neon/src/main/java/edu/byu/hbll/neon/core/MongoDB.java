/*
 * Keeps the pipeline's state in one MongoDB database: per-source loaded copies in
 * registry_<source> and document_<source>, transformed results in registry and document joined on
 * _id with $lookup, the harvestQueue, dependencyQueue and process queues, and per-source harvest
 * tokens in harvest. Queue entries are upserted through queueUpdateDocument. getProcessTasks and
 * getFromQueue lease entries by pushing each attempt time forward, so a caller must delete an
 * entry once its work is done or it is handed out again later. Each changed or deleted result gets
 * a fresh cursor from getCursor, and harvest pages through results in cursor order.
 */
package edu.byu.hbll.neon.core;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.mongodb.MongoClient;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.UpdateOptions;

import edu.byu.hbll.neon.Dependency;
import edu.byu.hbll.neon.LoadDocument;
import edu.byu.hbll.neon.util.JsonUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MongoDB implements Closeable {

    static final Logger logger = LoggerFactory.getLogger(MongoDB.class);

    public static final String DOCUMENT_COLLECTION = "document";

    /**
     * Owned by this instance: close() closes it, including a client passed in by the caller.
     */
    private MongoClient mongo;

    private String database;

    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        // Unknown fields in stored registry rows are skipped rather than failing the read, and
        // java.time values are written as ISO text instead of numeric timestamps.
        mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        mapper.registerModule(new JavaTimeModule());
    }

    /**
     * Connects with the driver's default client settings and uses the database named neon.
     */
    public MongoDB() {
        this(new MongoClient(), "neon");
    }

    public MongoDB(String host, int port, String database) {
        this(new MongoClient(host, port), database);
    }

    public MongoDB(MongoClient mongo, String database) {
        this.mongo = mongo;
        this.database = database;
    }

    private MongoCollection<Document> requests() {
        return getCollection("requests");
    }

    private MongoCollection<Document> document() {
        return getCollection("document");
    }

    private MongoCollection<Document> process() {
        return getCollection("process");
    }

    private MongoCollection<Document> dependencyQueue() {
        return getCollection("dependencyQueue");
    }

    private MongoCollection<Document> harvestQueue() {
        return getCollection("harvestQueue");
    }

    private MongoCollection<Document> registry() {
        return getCollection("registry");
    }

    private MongoCollection<Document> requests(String source) {
        return getCollection(source + "_requests");
    }

    private MongoCollection<Document> document(String source) {
        return getCollection("document_" + source);
    }

    private MongoCollection<Document> registry(String source) {
        return getCollection("registry_" + source);
    }

    private MongoCollection<Document> harvest() {
        return getCollection("harvest");
    }

    /**
     * Looks the database up on every call, so all collection helpers share the client and database
     * given to the constructor.
     */
    private MongoCollection<Document> getCollection(String name) {
        return mongo.getDatabase(database).getCollection(name);
    }

    /**
     * Joins each registry entry whose _id is in ids with the document entry of the same _id. Rows
     * that convert turns into null are dropped, so the list may be shorter than ids. An id with a
     * document entry but no registry entry yields nothing.
     */
    public List<FullDocument> getDocuments(List<String> ids) {
        List<Document> pipeline = new ArrayList<>();
        pipeline.add(new Document("$match", new Document("_id", new Document("$in", ids))));
        Document lookup = new Document("from", "document").append("localField", "_id").append("foreignField", "_id")
                .append("as", "document");
        pipeline.add(new Document("$lookup", lookup));

        MongoCollection<Document> c = mongo.getDatabase(database).getCollection("registry");

        List<FullDocument> documents = new ArrayList<>();

        for (Iterator iterator = c.aggregate(pipeline).iterator(); iterator.hasNext();) {
            Document document = (Document) iterator.next();
            FullDocument doc = convert(document);
            if (doc != null) {
                documents.add(doc);
            }
        }

        return documents;
    }

    /**
     * Returns null when id has no registry entry or its row could not be converted.
     */
    public FullDocument getDocument(String id) {
        List<FullDocument> documents = getDocuments(Arrays.asList(id));
        if (documents.isEmpty()) {
            return null;
        } else {
            return documents.get(0);
        }
    }

    public LoadDocument getLoadDocument(Dependency dependency) {
        return getLoadDocument(dependency.getSourceName(), dependency.getId());
    }

    /**
     * Reads the per-source registry and document collections. The returned object always carries
     * source and id. The deleted flag is set only when a registry entry exists, and the document
     * only when the joined array is non-empty.
     */
    public LoadDocument getLoadDocument(String source, String id) {
        List<Document> pipeline = new ArrayList<>();
        pipeline.add(new Document("$match", new Document("_id", id)));
        Document lookup = new Document("from", "document_" + source).append("localField", "_id")
                .append("foreignField", "_id").append("as", "document");
        pipeline.add(new Document("$lookup", lookup));

        LoadDocument loadDocument = new LoadDocument(source, id);

        for (Iterator iterator = registry(source).aggregate(pipeline).iterator(); iterator.hasNext();) {
            Document document = (Document) iterator.next();
            if (document != null) {
                loadDocument.setDeleted(document.getBoolean("deleted", false));
                // $lookup puts an array under document, empty when document_<source> has no entry
                // with this _id.
                List<Document> joinedDocs = (List<Document>) document.getOrDefault("document", new ArrayList<>());

                if (!joinedDocs.isEmpty()) {
                    loadDocument
                            .setDocument((ObjectNode) JsonUtils.deserialize(joinedDocs.get(0).toJson()));
                }
            }

        }

        return loadDocument;
    }

    /**
     * Pages through result registry entries whose cursor is above from, ascending by cursor, at
     * most limit of them; passing the last returned cursor as from continues the walk. An empty
     * fields list keeps every field, and an empty collections list matches every collection.
     */
    public List<FullDocument> harvest(long from, int limit, boolean includeDeleted, List<String> fields,
            List<String> collections) {

        List<Document> pipeline = new ArrayList<>();
        // match cursor greater than from cursor
        pipeline.add(new Document("$match", new Document("cursor", new Document("$gt", from))));

        // match documents that are not deleted
        if (!includeDeleted) {
            pipeline.add(new Document("$match", new Document("deleted", new Document("$ne", true))));
        }

        // match collections in the given collections
        if (!collections.isEmpty()) {
            pipeline.add(new Document("$match", new Document("collection", new Document("$in", collections))));
        }

        // join documents collection
        Document lookup = new Document("from", "document").append("localField", "_id").append("foreignField", "_id")
                .append("as", "document");
        pipeline.add(new Document("$lookup", lookup));

        // select document fields
        if (!fields.isEmpty()) {
            // cursor is always kept so the caller can still page. The names apply to the joined
            // row, so a path such as document.title selects inside the joined body.
            Document fieldDoc = new Document("cursor", 1);
            for (String field : fields) {
                fieldDoc.append(field, 1);
            }
            pipeline.add(new Document("$project", fieldDoc));
        }

        // sort by cursor
        pipeline.add(new Document("$sort", new Document("cursor", 1)));

        // limit to limit
        pipeline.add(new Document("$limit", limit));

        List<FullDocument> documents = new ArrayList<>();

        for (Iterator iterator = registry().aggregate(pipeline).iterator(); iterator.hasNext();) {
            Document document = (Document) iterator.next();
            FullDocument doc = convert(document);
            if (doc != null) {
                documents.add(doc);
            }
        }

        return documents;
    }

    /**
     * Stores a transformed document result. MUST be called after dependency documents are dispatched to avoid missing a
     * recursive dependency.
     *
     * @param resultDocument
     */
    public void putResultDocument(FullDocument resultDocument) {
        String id = resultDocument.getId();

        // Deleted results skip the md5 comparison and always become a tombstone with a new cursor.
        if (resultDocument.isDeleted()) {
            deleteDocument(id);
        } else {

            // Load most recent copy.
            FullDocument existing = getDocument(id);

            String json = resultDocument.getDocument() == null ? null
                    : resultDocument.getDocument().toString();
            // The hash is taken over the serialized JSON text, so the same fields in a different
            // order count as a change.
            String md5 = json == null ? null : DigestUtils.md5Hex(json);

            // Example: a result whose JSON equals the stored one only refreshes processed, leaving
            // cursor and modified alone, so harvest does not return it again. A null document
            // matches a stored null md5 the same way.
            if (existing != null && Objects.equals(md5, existing.getMd5())) {

                // Contents have not changed. Simply update processed to reflect when last had been applied.
                registry().updateOne(Filters.eq("_id", id),
                        new Document("$set", new Document("processed", new Date())));
            } else {

                // Contents have changed, update document collection and registry collection.
                FullDocument dbDoc = new FullDocument();
                dbDoc.setId(resultDocument.getId());
                dbDoc.setMd5(md5);
                dbDoc.setDependencies(resultDocument.getDependencies());
                dbDoc.setCollections(resultDocument.getCollections());
                // A new cursor lifts the entry above earlier harvest positions, so consumers
                // paging from an older cursor see the change.
                dbDoc.setCursor(getCursor());
                Document registryEntry = JsonUtils.toDocument(dbDoc);
                // The body lives separately in the document collection, so it is stripped from the
                // registry entry.
                registryEntry.remove("document");
                registryEntry.put("modified", new Date());
                registryEntry.put("processed", new Date());
                registry().replaceOne(Filters.eq("_id", id), registryEntry, new UpdateOptions().upsert(true));

                // With a null document the registry entry is replaced, but any previously stored
                // document entry stays in place.
                if (json != null) {
                    Document doc = convert(json);
                    // _id is set after parsing so the body shares its key with the registry entry
                    // for the $lookup joins.
                    doc.put("_id", id);
                    document().replaceOne(Filters.eq("_id", id), doc, new UpdateOptions().upsert(true));
                }
            }
        }
    }

    /**
     * Removes the result body and leaves a registry tombstone with deleted true, a null md5 and a
     * new cursor, so harvest with includeDeleted reports the deletion.
     */
    public void deleteDocument(String id) {
        // Delete document.
        document().deleteOne(Filters.eq("_id", id));

        // Update registry.
        Document registryUpdate = new Document().append("cursor", getCursor()).append("modified", new Date())
                .append("processed", new Date()).append("deleted", true).append("md5", null);
        // Applied only when the upsert creates the entry, giving a tombstone for a never-stored id
        // an empty collections list, while existing entries keep their collections.
        Document registryInsert = new Document().append("collections", new ArrayList<>());
        Document registryEntry = new Document().append("$set", registryUpdate).append("$setOnInsert", registryInsert);
        registry().updateOne(Filters.eq("_id", id), registryEntry, new UpdateOptions().upsert(true));
    }

    /**
     * Serializes through FullDocument so the stored list has the same shape as one written by
     * putResultDocument. Only the dependencies field is replaced.
     */
    public void updateDependencies(String id, Set<Dependency> dependencies) {
        FullDocument dbDocument = new FullDocument();
        dbDocument.setDependencies(dependencies);
        Document update = new Document("$set",
                new Document("dependencies", Document.parse(JsonUtils.serialize(dbDocument)).get("dependencies")));
        registry().updateMany(Filters.eq("_id", id), update);
    }

    /**
     * Stores the document after loading from it's source.
     *
     * @param loadDocument
     *            A document loaded from source.
     */
    public void putSourceDocument(LoadDocument loadDocument) {
        String sourceName = loadDocument.getSourceName();
        String id = loadDocument.getId();
        // A source deletion removes the body and replaces the registry entry with just _id and
        // deleted true.
        if (loadDocument.isDeleted()) {

            // Delete document
            document(sourceName).deleteOne(Filters.eq("_id", id));

            // Update registry
            registry(sourceName).replaceOne(Filters.eq("_id", id), new Document("_id", id).append("deleted", true),
                    new UpdateOptions().upsert(true));
        } else {

            // Update document
            Document document = convert(loadDocument.getDocument());
            document.put("_id", id);
            document(sourceName).replaceOne(Filters.eq("_id", id), document, new UpdateOptions().upsert(true));

            // Update registry
            Document registry = new Document("_id", id);
            registry(sourceName).replaceOne(Filters.eq("_id", id), registry, new UpdateOptions().upsert(true));
        }

        // Runs in both branches, because the document is now stored or known to be deleted and no
        // longer needs loading.
        deleteDependency(loadDocument.getSourceName(), id);
    }

    /**
     * Stores only when there is a body or a deletion. primary chooses between queueing this source
     * document for harvest and queueing every result that depends on it for reprocessing.
     */
    public void putHarvestDocument(boolean primary, LoadDocument loadDocument) {
        if (loadDocument.getDocument() != null || loadDocument.isDeleted()) {
            putSourceDocument(loadDocument);
        }

        if (primary) {
            Document documentId = toSourceId(loadDocument.getSourceName(), loadDocument.getId());
            Document entry = queueUpdateDocument(documentId);

            harvestQueue().updateOne(documentId, entry, new UpdateOptions().upsert(true));
        } else {
            // Add any parents of this foreign doc to the process queue
            Document query = new Document("dependencies",
                    new Document("sourceName", loadDocument.getSourceName()).append("id", loadDocument.getId()));
            for (Iterator iterator = registry().find(query).iterator(); iterator.hasNext();) {
                Document document = (Document) iterator.next();

                Document documentId = new Document("_id", document.getString("_id"));
                Document entry = queueUpdateDocument(documentId);

                process().updateOne(documentId, entry, new UpdateOptions().upsert(true));
            }
        }

    }

    /**
     * $set refreshes the key fields and requested on every call. $setOnInsert makes a new entry
     * due now with zero attempts, so re-queueing an existing entry keeps its scheduled attempt and
     * count.
     */
    private Document queueUpdateDocument(Document document) {
        Document update = new Document();
        update.putAll(document);

        update.append("requested", new Date());

        Document insert = new Document().append("attempt", new Date()).append("attempts", 0);
        Document entry = new Document().append("$set", update).append("$setOnInsert", insert);
        return entry;
    }

    /**
     * Compound key for harvest and dependency queue entries. Lookups build the same shape with
     * source before id, so the embedded _id matches exactly.
     */
    public Document toSourceId(String sourceName, String id) {
        return new Document("_id", new Document("source", sourceName).append("id", id));
    }

    /**
     * Reverses toSourceId by reading id out of the compound _id.
     */
    public String getIdFromSourceId(Document document) {
        return ((Document) document.get("_id")).getString("id");
    }

    public void putProcessDocument(String id) {
        Document documentId = new Document("_id", id);
        Document entry = queueUpdateDocument(documentId);
        process().updateOne(documentId, entry, new UpdateOptions().upsert(true));
    }

    /**
     * Returns the stored cursor object of the harvest entry for source, or an empty object node
     * when there is none.
     */
    public ObjectNode getToken(String source) {
        for (Iterator iterator = harvest().find(Filters.eq("_id", source)).iterator(); iterator.hasNext();) {
            Document doc = (Document) iterator.next();
            return (ObjectNode) JsonUtils.deserialize(((Document) (doc.get("cursor"))).toJson());

        }
        return mapper.createObjectNode();
    }

    /**
     * Reads up to limit queued ids for source without touching their attempt, so repeated calls
     * return the same entries until they are deleted.
     */
    public List<String> getDependencies(String source, int limit) {
        List<String> documents = new ArrayList<>();
        for (Iterator<Document> iterator = dependencyQueue().find(Filters.eq("_id.source", source)).limit(limit)
                .iterator(); iterator.hasNext();) {
            Document document = iterator.next();
            documents.add(getIdFromSourceId(document));
        }
        return documents;
    }

    /**
     * Never returns null: a missing document and a missing dependency list both give an empty set.
     */
    public Set<Dependency> getDependencies(String id) {
        FullDocument dbDoc = getDocument(id);
        if (dbDoc == null || dbDoc.getDependencies() == null) {
            return new HashSet<>();
        } else {
            return dbDoc.getDependencies();
        }
    }

    /**
     * Replaces the whole entry, so the stored token is exactly cursor.
     */
    public void setHarvestCursor(String source, JsonNode cursor) {

        harvest().replaceOne(Filters.eq("_id", source),
                new Document("_id", source).append("cursor", Document.parse(cursor.toString())),
                new UpdateOptions().upsert(true));
    }

    private Document convert(ObjectNode document) {
        if (document == null) {
            return null;
        } else {
            return Document.parse(document.toString());
        }
    }

    private Document convert(String document) {
        if (document == null) {
            return null;
        } else {
            return Document.parse(document);
        }
    }

    public void putDependency(Dependency dependency) {
        Document documentId = toSourceId(dependency.getSourceName(), dependency.getId());
        Document entry = queueUpdateDocument(documentId);
        dependencyQueue().updateOne(documentId, entry, new UpdateOptions().upsert(true));

    }

    public void deleteDependency(String sourceName, String id) {
        dependencyQueue().deleteOne(toSourceId(sourceName, id));
    }

    public void deleteHarvest(String sourceName, String id) {
        harvestQueue().deleteOne(toSourceId(sourceName, id));
    }

    public void deleteProcess(String id) {
        process().deleteOne(Filters.eq("_id", id));
    }

    /**
     * Leases due process entries: up to limit of them whose attempt is not after now, oldest
     * first. Each attempt moves one day past its old value, not past now. Example: an entry due
     * three days ago moves to two days ago, stays due, and comes back on the next call until
     * deleteProcess removes it.
     */
    public List<String> getProcessTasks(int limit) {
        FindIterable<Document> tasks = process()
                .find(new Document("attempt", new Document("$lte", new Date())))
                .sort(new Document("attempt", 1)).limit(limit);

        List<String> ids = new ArrayList<>();

        for (Iterator<Document> iterator = tasks.iterator(); iterator.hasNext();) {
            Document task = iterator.next();
            String id = task.getString("_id");
            Date attempt = task.getDate("attempt");
            // getInteger is unboxed here, so each entry needs attempts, which queueUpdateDocument
            // sets on insert.
            int attempts = task.getInteger("attempts");

            ids.add(id);

            process().updateOne(Filters.eq("_id", id),
                    new Document("$set", new Document("attempt", Date.from(attempt.toInstant().plus(Duration.ofDays(1))))
                            .append("attempts", attempts + 1)));
        }

        return ids;
    }

    public List<Dependency> getHarvestDocuments(int limit) {
        return getFromQueue(harvestQueue(), limit);
    }

    /**
     * Shared by getFromQueue's retry spread and getCursor's random low bits.
     */
    private static Random random = new Random();

    /**
     * Same leasing as getProcessTasks, but for queues keyed by {source, id}.
     */
    public List<Dependency> getFromQueue(MongoCollection<Document> collection, int limit) {
        FindIterable<Document> entries = collection.find(new Document("attempt", new Document("$lte", new Date())))
                .sort(new Document("attempt", 1)).limit(limit);

        List<Dependency> dependencies = new ArrayList<>();

        for (Iterator<Document> iterator = entries.iterator(); iterator.hasNext();) {
            Document entry = iterator.next();
            Document entryId = (Document) entry.get("_id");
            String source = ((Document) entry.get("_id")).getString("source");
            String id = ((Document) entry.get("_id")).getString("id");
            Date attempt = entry.getDate("attempt");
            int attempts = entry.getInteger("attempts");

            Dependency dependency = new Dependency(source, id);
            dependencies.add(dependency);

            // The next attempt is 12 to 35 hours after the old one: random.nextInt(24) adds 0 to
            // 23 hours on top of 12, spreading the retries of one batch.
            Date newAttempt = Date.from(attempt.toInstant().plus(Duration.ofHours(random.nextInt(24) + 12)));
            int newAttempts = attempts + 1;

            collection.updateOne(entryId,
                    new Document("$set", new Document("attempt", newAttempt).append("attempts", newAttempts)));
        }

        return dependencies;
    }

    /**
     * Reshapes a registry row, optionally joined, into FullDocument JSON. Date fields become
     * ISO-8601 text, the joined array becomes its first element without _id or is dropped when
     * empty, and the long cursor becomes a string. A failed field is only logged, except in the
     * join, where the row becomes null and callers skip it.
     */
    private FullDocument convert(Document document) {
        if (document == null) {
            return null;
        }

        if (document.containsKey("modified")) {
            try {
                document.put("modified",
                        ((Date) (document.get("modified"))).toInstant().toString());
            } catch (Exception e) {
                logger.warn(e.toString(), e);
            }
        }
        if (document.containsKey("processed")) {
            try {
                document.put("processed",
                        ((Date) (document.get("processed"))).toInstant().toString());
            } catch (Exception e) {
                logger.warn(e.toString(), e);
            }
        }
        if (document.containsKey("document")) {
            try {
                List<Document> docs = (List<Document>) document.get("document");
                if (!docs.isEmpty()) {
                    Document doc = docs.get(0);
                    // The body's _id duplicates the registry _id and is removed before mapping.
                    doc.remove("_id");
                    document.put("document",
                            doc);
                } else {
                    document.remove("document");
                }
            } catch (Exception e) {
                logger.warn(e.toString(), e);
                return null;
            }
        }
        if (document.containsKey("cursor")) {
            try {
                document.put("cursor", document.getLong("cursor").toString());
            } catch (Exception e) {
                logger.warn(e.toString(), e);
            }
        }

        // Unreadable JSON surfaces as UncheckedIOException, which the callers shown here do not
        // catch.
        try {
            return mapper.readValue(document.toJson(), FullDocument.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Second of the last issued cursor and how many were issued within it. These are shared by all
     * instances and guarded by getCursor's class lock.
     */
    private static long lastSecond = 0;

    private static long inc = 0;

    /**
     * Puts epoch seconds in the bits from 30 up, a per-second counter from bit 16 and 16 random
     * bits below, so cursors sort by issue second. Example: the third call in second 5 gives 5<<30
     * + 2<<16 + r = 5368709120 + 131072 + r, with r in 0..65535.
     */
    public static synchronized long getCursor() {
        long t = Instant.now().getEpochSecond();
        if (t != lastSecond) {
            inc = 0;
            lastSecond = t;
        } else {
            inc += 1;
        }
        long cursor = (t << 30) + (inc << 16) + random.nextInt(1 << 16);
        return cursor;
    }

    /**
     * Creates a base cursor from the given time. Can be used to query for objects modified after a certain time.
     */
    public static long getBaseCursor(Instant time) {
        // Example: any time within second 5 gives 5368709120, which is no greater than any cursor
        // issued during that second or later.
        long t = time.getEpochSecond();
        long cursor = t << 30;
        return cursor;
    }

    @Override
    public void close() throws IOException {
        if (mongo != null) {
            mongo.close();
        }
    }

}

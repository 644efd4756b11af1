package edu.byu.hbll.witness;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import edu.byu.hbll.witness.internal.util.InternalUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.experimental.SuperBuilder;

import org.bson.Document;
import org.bson.conversions.Bson;

/**
 * Witness implementation for MongoDB. By default a client connecting to a local MongoDB is used.
 *
 * @see #builder()
 */
@SuperBuilder(toBuilder = true)
@Getter
public class MongoWitness extends Witness implements AutoCloseable {

  /** The MongoDB client to use. */
  @Builder.Default private MongoClient client = MongoClients.create();

  /** The database to use. */
  @NonNull private String databaseName;

  /** Remove all data from all collections in the database. */
  public void clearDatabase() {
    // Each collection is emptied but not dropped, so collection names and indexes stay in later
    // snapshots.
    var cursor = client.getDatabase(databaseName).listCollectionNames().iterator();
    while (cursor.hasNext()) {
      String collectionName = cursor.next();
      clearCollection(collectionName);
    }
  }

  /** Remove all data from the given collection. */
  public void clearCollection(String collectionName) {
    // An empty filter matches every document, so this removes the data but keeps the collection
    // and its indexes, unlike dropCollection.
    client.getDatabase(databaseName).getCollection(collectionName).deleteMany(new Document());
  }

  /** Drop the entire database. */
  public void dropDatabase() {
    client.getDatabase(databaseName).drop();
  }

  /** Drop the given collection. */
  public void dropCollection(String collectionName) {
    client.getDatabase(databaseName).getCollection(collectionName).drop();
  }

  /**
   * Insert data into the database based on the given resource. Documents with an {@code _id}
   * replace any existing document with the same id.
   */
  public void insertResource(String resourceName) {
    JsonNode data = InternalUtils.readYamlResource(resourceName);

    MongoDatabase database = client.getDatabase(databaseName);

    // Each top-level field of the resource names a collection, and its value is iterated as the
    // list of documents for it.
    for (String collectionName : InternalUtils.getFieldNames(data)) {
      MongoCollection<Document> collection = database.getCollection(collectionName);
      for (JsonNode document : data.path(collectionName)) {
        // The JSON text is reparsed so the driver can turn extended JSON forms into BSON types.
        Document mongoDocument = Document.parse(document.toString());
        // Upserting on _id lets the same resource be loaded repeatedly without duplicates.
        // Documents without _id get a new id on every insert, so loading twice stores them twice.
        if (mongoDocument.containsKey("_id")) {
          collection.replaceOne(
              Filters.eq("_id", mongoDocument.get("_id")),
              mongoDocument,
              new ReplaceOptions().upsert(true));
        } else {
          collection.insertOne(mongoDocument);
        }
      }
    }
  }

  /** Testifies the entire database onto the stack. */
  public void testifyDatabase() {
    testifyDatabase(null);
  }

  /** Testifies the entire database onto the stack with the given label. */
  public void testifyDatabase(Object label) {
    testify(snapDatabase(), label);
  }

  /** Testifies the data of the database onto the stack but excludes indexes. */
  public void testifyDatabaseData() {
    testifyDatabaseData(null);
  }

  /**
   * Testifies the data of the database onto the stack but excludes indexes. Uses the given
   * label.
   */
  public void testifyDatabaseData(Object label) {
    testify(snapDatabaseData(), label);
  }

  /** Testifies the indexes of the database onto the stack. */
  public void testifyDatabaseIndexes() {
    testifyDatabaseIndexes(null);
  }

  /** Testifies the indexes of the database onto the stack. */
  public void testifyDatabaseIndexes(Object label) {
    testify(snapDatabaseIndexes(), label);
  }

  /** Testifies the entire collection onto the stack. */
  public void testifyCollection(String collectionName) {
    testifyCollection(collectionName, null);
  }

  /** Testifies the entire collection onto the stack with the given label. */
  public void testifyCollection(String collectionName, Object label) {
    testify(snapCollection(collectionName), label);
  }

  /** Testifies the data of the collection onto the stack but excludes indexes. */
  public void testifyCollectionData(String collectionName) {
    testifyCollectionData(collectionName, null);
  }

  /**
   * Testifies the data of the collection onto the stack but excludes indexes. Uses the given
   * label.
   */
  public void testifyCollectionData(String collectionName, Object label) {
    testify(snapCollectionData(collectionName), label);
  }

  /** Testifies the indexes of the collection onto the stack. */
  public void testifyCollectionIndexes(String collectionName) {
    testifyCollectionIndexes(collectionName, null);
  }

  /** Testifies the indexes of the collection onto the stack. */
  public void testifyCollectionIndexes(String collectionName, Object label) {
    testify(snapCollectionIndexes(collectionName), label);
  }

  /**
   * Testifies a single document identified by id from the given collection onto the stack. Null
   * is testified if the document is not found.
   */
  public void testifyDocument(String collectionName, Object id) {
    testifyDocument(collectionName, id, null);
  }

  /**
   * Testifies a single document identified by id from the given collection onto the stack. Null
   * is testified if the document is not found. Uses the given label.
   */
  public void testifyDocument(String collectionName, Object id, Object label) {
    // A missing document is testified as null rather than skipped, so its absence is still
    // recorded on the stack.
    testify(snapDocument(collectionName, id).orElse(null), label);
  }

  /**
   * Finds documents in the given collection using the given filter and testifies the documents
   * found onto the stack.
   */
  public void testifyFind(String collectionName, Bson filter) {
    testifyFind(collectionName, filter, null);
  }

  /**
   * Finds documents in the given collection using the given filter and testifies the documents
   * found onto the stack. Uses the given label.
   */
  public void testifyFind(String collectionName, Bson filter, Object label) {
    testify(find(collectionName, filter), label);
  }

  /**
   * Queries for documents and testifies onto the stack the snapshot.
   *
   * @param query The MongoDB query results to testify onto the stack
   */
  public void testifyQuery(FindIterable<Document> query) {
    testifyQuery(query, null);
  }

  /**
   * Queries for documents and testifies onto the stack the snapshot. Uses the given label.
   *
   * @param query The MongoDB query results to testify onto the stack
   */
  public void testifyQuery(FindIterable<Document> query, Object label) {
    testify(query(query), label);
  }

  /** Returns the entire database as an {@link ObjectNode}. */
  public ObjectNode snapDatabase() {
    var databaseNode = mapper.createObjectNode();

    // Collection names come back sorted, which keeps the field order of the snapshot stable
    // between runs.
    for (String collectionName : getCollectionNames()) {
      databaseNode.set(collectionName, snapCollection(collectionName));
    }

    return databaseNode;
  }

  /** Returns the data of the database as an {@link ObjectNode}. */
  public ObjectNode snapDatabaseData() {
    var databaseNode = mapper.createObjectNode();

    for (String collectionName : getCollectionNames()) {
      JsonNode collectionNode = snapCollectionData(collectionName);
      if (!collectionNode.path("documents").isEmpty()) {
        databaseNode.set(collectionName, snapCollectionData(collectionName));
      }
    }

    return databaseNode;
  }

  /** Returns the indexes of the database as an {@link ObjectNode}. */
  public ObjectNode snapDatabaseIndexes() {
    var databaseNode = mapper.createObjectNode();

    for (String collectionName : getCollectionNames()) {
      JsonNode collectionNode = snapCollectionData(collectionName);
      if (!collectionNode.isEmpty()) {
        databaseNode.set(collectionName, snapCollectionIndexes(collectionName));
      }
    }

    return databaseNode;
  }

  /** Returns the entire collection as an {@link ObjectNode}. */
  public ObjectNode snapCollection(String collectionName) {
    var collectionNode = mapper.createObjectNode();

    // The data node brings the "documents" field and the index node brings "indexes", so the
    // result has both keys, documents first.
    collectionNode.setAll(snapCollectionData(collectionName));
    collectionNode.setAll(snapCollectionIndexes(collectionName));

    return collectionNode;
  }

  /** Returns the data of the collection as an {@link ObjectNode}, sorted by id. */
  public ObjectNode snapCollectionData(String collectionName) {
    var collectionNode = mapper.createObjectNode();
    var documentsNode = collectionNode.withArray("documents");

    // Sorting on _id gives a fixed document order, so two snapshots of the same data compare equal
    // regardless of storage order.
    var cursor =
        client
            .getDatabase(databaseName)
            .getCollection(collectionName)
            .find()
            .sort(new Document("_id", 1))
            .iterator();
    while (cursor.hasNext()) {
      Document doc = cursor.next();
      // Each document goes through its JSON text so the snapshot holds plain Jackson nodes rather
      // than BSON values.
      var node = mapper.readTree(doc.toJson());
      documentsNode.add(node);
    }

    return collectionNode;
  }

  /** Returns the indexes of the collection as {@link ObjectNode} */
  public ObjectNode snapCollectionIndexes(String collectionName) {
    var collectionNode = mapper.createObjectNode();
    var indexesNode = collectionNode.withArray("indexes");

    var cursor =
        client.getDatabase(databaseName).getCollection(collectionName).listIndexes().iterator();
    while (cursor.hasNext()) {
      Document doc = cursor.next();
      var node = mapper.readTree(doc.toJson());
      indexesNode.add(node);
    }

    return collectionNode;
  }

  /**
   * Returns a single document from the given collection by id. If it doesn't exist the Optional
   * will be empty.
   */
  public Optional<ObjectNode> snapDocument(String collectionName, Object id) {

    Document doc =
        client
            .getDatabase(databaseName)
            .getCollection(collectionName)
            .find(Filters.eq("_id", id))
            .first();

    if (doc != null) {
      // A document always serializes to a JSON object, so the cast to ObjectNode holds.
      return Optional.of((ObjectNode) mapper.readTree(doc.toJson()));
    }

    // This is the same as Optional.empty().
    return Optional.ofNullable(null);
  }

  /**
   * Finds documents in the given collection using the given filter and returns a representation of
   * the documents found.
   *
   * @return The MongoDB documents found
   */
  public ObjectNode find(String collectionName, Bson filter) {
    // No sort is added here, so documents keep the order the server returns for the filter.
    return query(getCollection(collectionName).find(filter));
  }

  /**
   * Queries for documents and returns them as an {@link ObjectNode} snapshot.
   *
   * @param query MongoDB query results to insert into the snapshot.
   * @return The MongoDB documents found in the query
   */
  public ObjectNode query(FindIterable<Document> query) {
    var collectionNode = mapper.createObjectNode();
    var documentsNode = collectionNode.withArray("documents");

    // Documents are added in the iteration order of the given query, including any sort the caller
    // set on it.
    var cursor = query.iterator();
    while (cursor.hasNext()) {
      Document doc = cursor.next();
      var node = mapper.readTree(doc.toJson());
      documentsNode.add(node);
    }

    return collectionNode;
  }

  /** Returns the MongoDB database. */
  public MongoDatabase getDatabase() {
    return client.getDatabase(databaseName);
  }

  /** Gets the specified MongoDB collection. */
  public MongoCollection<Document> getCollection(String collectionName) {
    return getDatabase().getCollection(collectionName);
  }

  /** Gets a list of the collection names in the database sorted alphabetically. */
  public List<String> getCollectionNames() {
    var collectionNames = new ArrayList<String>();
    var cursor = getDatabase().listCollectionNames().iterator();
    while (cursor.hasNext()) {
      String collectionName = cursor.next();
      collectionNames.add(collectionName);
    }
    // Sorting makes database snapshots independent of the order the server lists collections.
    Collections.sort(collectionNames);
    // The returned list cannot be modified by callers.
    return List.copyOf(collectionNames);
  }

  @Override
  public void close() {
    // This closes whatever client the witness holds, including one passed in through the builder.
    // A witness copied with toBuilder shares the same client, so closing either closes it for
    // both.
    client.close();
  }

  /** Builder for {@link MongoWitness}. */
  public abstract static class MongoWitnessBuilder<
          C extends MongoWitness, B extends MongoWitnessBuilder<C, B>>
      extends Witness.WitnessBuilder<C, B> {

    /**
     * Builds a MongoDB URI from the host and port and passes it to {@link #uri(String)}.
     *
     * @param host the host to connect to
     * @param port the port to connect to
     * @return The builder
     */
    public B hostPort(String host, int port) {
      return uri("mongodb://" + host + ":" + port + "/");
    }

    /** Creates a Mongo client from the given URI and passes it to the {@link #client(MongoClient)}. */
    public B uri(String uri) {
      // Every call creates a new client from the URI. Setting the client this way means the
      // default local client is not created.
      return client(MongoClients.create(uri));
    }
  }
}

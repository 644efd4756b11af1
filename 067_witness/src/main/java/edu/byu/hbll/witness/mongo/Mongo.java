package edu.byu.hbll.witness.mongo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import edu.byu.hbll.witness.Environment;
import edu.byu.hbll.witness.JsonRemoval;
import edu.byu.hbll.witness.Service;
import edu.byu.hbll.witness.internal.util.InternalUtils;
import edu.byu.hbll.witness.internal.util.ResourceReader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bson.Document;

/**
 * Utilities for connecting to the mongo service within a docker compose network.
 *
 */
public class Mongo {

  /**
   * Default name used that maps to the mongo service running in docker compose.
   */
  public static final String SERVICE_NAME = "mongo";

  /**
   * Default database and collection names.
   */
  public static final String DEFAULT_DATABASE_NAME = "test";
  public static final String DEFAULT_COLLECTION_NAME = "test";

  private static final ObjectMapper mapper = new ObjectMapper();

  private MongoClient mongo;
  /**
   * Removals run in the order they were added, each receiving the previous one's output; with
   * none, data comes back unchanged.
   */
  private List<JsonRemoval> removals = new ArrayList<>();
  private String databaseName = DEFAULT_DATABASE_NAME;
  private String collectionName = DEFAULT_COLLECTION_NAME;

  /**
   * Instantiates with service named {@value #SERVICE_NAME}.
   *
   * @param environment
   */
  public Mongo(Environment environment) {
    this(environment, SERVICE_NAME);
  }

  /**
   * Instantiates with service name.
   *
   * @param environment
   * @param serviceName
   */
  public Mongo(Environment environment, String serviceName) {
    this(environment.getService(serviceName));
  }

  /**
   * Instantiates with service object.
   *
   * @param service
   */
  public Mongo(Service service) {
    // Connects through localhost on the service's host port, so the caller reaches the container
    // from the machine running Docker rather than from inside the compose network.
    mongo = new MongoClient("localhost", service.getHostPort());
  }

  /**
   * Instantiates with client.
   * 
   * @param mongo
   */
  public Mongo(MongoClient mongo) {
    this.mongo = mongo;
  }

  /**
   * Adds a json removal to apply to all data coming out of this instance.
   *
   * @param removal
   * @return
   */
  public Mongo addRemoval(JsonRemoval removal) {
    removals.add(removal);
    return this;
  }

  /**
   * Sets the default database. The default is {@value #DEFAULT_DATABASE_NAME}.
   *
   * @param databaseName
   * @return
   */
  public Mongo setDatabaseName(String databaseName) {
    this.databaseName = databaseName;
    return this;
  }

  /**
   * Sets the default collection. The default is {@value #DEFAULT_COLLECTION_NAME}.
   * 
   * @param collectionName
   * @return
   */
  public Mongo setCollectionName(String collectionName) {
    this.collectionName = collectionName;
    return this;
  }

  /**
   * @return the client
   */
  public MongoClient getClient() {
    return mongo;
  }

  public void clearDatabase() {
    clearDatabase(this.databaseName);
  }
  
  /**
   * Clears the given database.
   *
   * @param databaseName
   */
  public void clearDatabase(String databaseName) {
    // Empties each collection but leaves the collections themselves in place, unlike dropDatabase;
    // an empty or unknown database yields no names and nothing happens.
    Iterator<String> iterator = mongo.getDatabase(databaseName).listCollectionNames().iterator();
    while (iterator.hasNext()) {
      String collectionName = iterator.next();
      clearCollection(databaseName, collectionName);
    }
  }
  
  public void clearCollection() {
    clearCollection(this.collectionName);
  }

  /**
   * Clears the given collection.
   *
   * @param collectionName
   */
  public void clearCollection(String collectionName) {
    clearCollection(this.databaseName, collectionName);
  }

  public void clearCollection(String databaseName, String collectionName) {
    // An empty filter document matches every document, so all are deleted while the collection
    // stays.
    mongo.getDatabase(databaseName).getCollection(collectionName).deleteMany(new Document());
  }

  public void dropDatabase() {
    dropDatabase(this.databaseName);
  }
  
  /**
   * Drops the given database.
   *
   * @param databaseName
   */
  public void dropDatabase(String databaseName) {
    mongo.getDatabase(databaseName).drop();
  }

  public void dropCollection() {
    dropCollection(this.collectionName);
  }
  
  /**
   * Drops the given collection.
   *
   * @param collectionName
   */
  public void dropCollection(String collectionName) {
    dropCollection(this.databaseName, collectionName);
  }

  public void dropCollection(String databaseName, String collectionName) {
    mongo.getDatabase(databaseName).getCollection(collectionName).drop();
  }


  /**
   * Inserts a given resource into mongo. The resource is expected to be a yaml file containing
   * database name followed by collection name. Each document is inserted using {@code insertOne}.
   *
   * @param resourceName
   */
  public void insertResource(String resourceName) {
    // Expected layout is database name, then collection name, then an array of documents; for
    // example test: {people: [{name: a}]} inserts one document into test.people.
    JsonNode data = ResourceReader.loadYaml(resourceName);

    for (String databaseName : InternalUtils.getFieldNames(data)) {
      JsonNode databaseNode = data.path(databaseName);
      MongoDatabase database = mongo.getDatabase(databaseName);

      for (String collectionName : InternalUtils.getFieldNames(databaseNode)) {
        MongoCollection<Document> collection = database.getCollection(collectionName);
        // A non-array value here yields no elements, so nothing is inserted for that collection.
        for (JsonNode document : databaseNode.path(collectionName)) {
          // Each node is serialized to JSON text and parsed back into a BSON document.
          collection.insertOne(Document.parse(document.toString()));
        }
      }
    }
  }

  public JsonNode find() {
    return find(this.collectionName);
  }

  public JsonNode find(String collectionName) {
    return find(this.databaseName, collectionName);
  }

  public String getDatabaseName() {
    return this.databaseName;
  }

  public String getCollectionName() {
    return this.collectionName;
  }

  public JsonNode find(String databaseName,
                       String collectionName) {
    MongoCollection<Document> c = mongo.getDatabase(databaseName).getCollection(collectionName);
    ObjectNode response = mapper.createObjectNode();
    // Creates the "documents" field up front, so an empty or missing collection returns
    // {"documents": []} rather than an empty object.
    ArrayNode array = response.withArray("documents");
    Iterator<Document> iterator = c.find().iterator();
    while (iterator.hasNext()) {
      Document doc = iterator.next();
      try {
        // Round-trips through JSON text so removals work on Jackson nodes; the checked parse
        // exception is rethrown unchecked.
        JsonNode node = remove(mapper.readTree(doc.toJson()));
        array.add(node);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return response;
  }

  public JsonNode findById(String id) {
    return findById(this.collectionName, id);  
  }

  public JsonNode findById(String collectionName, String id) {
    return findById(this.databaseName, collectionName, id);
  }

  public JsonNode findById(String databaseName,
                           String collectionName,
                           String id) {
    MongoCollection<Document> c = mongo.getDatabase(databaseName).getCollection(collectionName);
    Iterator<Document> iterator = c.find(new Document("_id", id)).iterator();
    if (iterator.hasNext()) {
      Document doc = iterator.next();
      try {
        return remove(mapper.readTree(doc.toJson()));
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return null;
  }

  /**
   * Applies every removal in insertion order; a removal may return a new node, so its result
   * replaces the node passed on.
   */
  private JsonNode remove(JsonNode node) {
    for (JsonRemoval removal : removals) {
      node = removal.remove(node);
    }
    return node;
  }


}

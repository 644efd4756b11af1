package edu.byu.hbll.witness;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import edu.byu.hbll.witness.internal.util.JsonUtils;
import edu.byu.hbll.witness.internal.util.ResourceReader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

/**
 * API for interacting with the provided MongoDB.
 */
public class Mongo {

  public static final String SERVICE_NAME = "mongo";

  private static final ObjectMapper mapper = new ObjectMapper();

  private MongoClient mongo;

  /**
   * Applied by the first find only, in registration order, each receiving the previous one's
   * output.
   */
  private List<JsonRemoval> removals = new ArrayList<>();

  /**
   * Constructor.
   *
   * @param environment Environment
   */
  public Mongo(Environment environment) {
    this(environment, SERVICE_NAME);
  }

  /**
   * Constructor.
   *
   * @param environment Environment
   * @param serviceName name of the mongo service in the environment
   */
  public Mongo(Environment environment, String serviceName) {
    this(environment.getService(serviceName));
  }

  /**
   * Constructor.
   *
   * @param mongoService Service for mongo container
   */
  public Mongo(Service mongoService) {
    // Connects through localhost, so the service's port must be published to the host running this
    // code.
    this.mongo = new MongoClient("localhost", mongoService.getHostPort());
  }

  /**
   * Constructor.
   *
   * @param mongo MongoClient for connecting to the mongo container
   */
  public Mongo(MongoClient mongo) {
    this.mongo = mongo;
  }

  /**
   * Returns the MongoClient used for connecting to the mongo container.
   *
   * @return MongoClient
   */
  public MongoClient getClient() {
    return mongo;
  }

  /**
   * Register a JsonRemoval applied to documents returned by find.
   *
   * @param removal JsonRemoval
   */
  public void registerRemoval(JsonRemoval removal) {
    removals.add(removal);
  }

  /** Clears all data from all collections in a given database. */
  public void clear(String database) {
    // Only empties collections; the collections themselves and their indexes stay in place.
    for (String name : mongo.getDatabase(database).listCollectionNames()) {
      clear(database, name);
    }
  }

  /** Clears all collection data from a given database and collection. */
  public void clear(String database, String collection) {
    // An empty filter document matches every document in the collection.
    mongo.getDatabase(database).getCollection(collection).deleteMany(new Document());
  }

  /** Drop a database. */
  public void drop(String database) {
    mongo.getDatabase(database).drop();
  }

  /** Drops a collection. */
  public void drop(String database, String collection) {
    mongo.getDatabase(database).getCollection(collection).drop();
  }

  /**
   * Inserts data from the given YAML resource.
   *
   * @param resourceName resource path
   */
  public void insert(String resourceName) {
    JsonNode data = ResourceReader.loadYaml(resourceName);

    for (String databaseName : JsonUtils.getFieldNames(data)) {
      // path never returns null, so a missing database node gives an empty field list instead of
      // failing.
      JsonNode databaseNode = data.path(databaseName);

      MongoDatabase database = mongo.getDatabase(databaseName);

      for (String collectionName : JsonUtils.getFieldNames(databaseNode)) {
        MongoCollection<Document> collection = database.getCollection(collectionName);

        JsonNode collectionNode = databaseNode.path(collectionName);

        // Each array element becomes its own insert, in file order; a collection whose value is
        // not an array inserts nothing.
        for (JsonNode document : collectionNode) {
          collection.insertOne(Document.parse(document.toString()));
        }
      }
    }
  }

  /**
   * Returns documents of a collection of a database in this Mongo server.
   *
   * @param databaseName Database name
   * @param collectionName Collection name
   * @return A collection of documents
   */
  public JsonNode find(String databaseName, String collectionName) {
    MongoCollection<Document> c = mongo.getDatabase(databaseName).getCollection(collectionName);

    ObjectNode response = mapper.createObjectNode();

    // The result always has a "documents" array, which is empty for an empty or absent collection.
    ArrayNode array = response.withArray("documents");

    for (Document doc : c.find()) {
      try {
        // Re-parsing the extended JSON gives removals a Jackson tree to work on.
        JsonNode node = mapper.readTree(doc.toJson());

        for (JsonRemoval removal : removals) {
          node = removal.remove(node);
        }

        array.add(node);
      } catch (IOException e) {
        // A failure on any document aborts the whole call, so no partial result is returned.
        throw new UncheckedIOException(e);
      }
    }

    return response;
  }

  /**
   * Returns the document with the given id of a collection of a database in this Mongo server.
   *
   * @param databaseName Database name
   * @param collectionName Collection name
   * @param id Document id
   * @return Document, or null if the collection has no document with that id
   */
  public JsonNode find(String databaseName, String collectionName, String id) {
    MongoCollection<Document> c = mongo.getDatabase(databaseName).getCollection(collectionName);

    Document doc = c.find(new Document("_id", id)).first();
    if (doc != null) {
      try {
        JsonNode node = mapper.readTree(doc.toJson());

        for (JsonRemoval removal : removals) {
          node = removal.remove(node);
        }

        return node;
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }

    // Reached only when no document has that id.
    return null;
  }
}

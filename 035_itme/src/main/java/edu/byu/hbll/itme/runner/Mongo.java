package edu.byu.hbll.itme.runner;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import edu.byu.hbll.config.YamlLoader;
import edu.byu.hbll.itme.ItmeRunner;
import edu.byu.hbll.itme.ItmeRunnerId;
import edu.byu.hbll.itme.util.JsonUtils;
import edu.byu.hbll.itme.util.JsonUtils.JsonRemove;
import edu.byu.hbll.json.JsonField;
import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs JSON documents through MongoDB and gets the result.
 */
@ItmeRunnerId("mongo")
public class Mongo {

  private static final UncheckedObjectMapper mapper = ObjectMapperFactory.newDefault();

  /**
   * The MongoDB URI.
   */
  private String uri = "mongodb://localhost";

  /**
   * The path to a YAML data file to load into mongo at the beginning of each test.
   */
  private String dataPath;

  /**
   * The name of the database.
   */
  private String database;

  /**
   * The name of the collection.
   */
  private String collection;

  /**
   * The mongo client.
   */
  private MongoClient mongo;

  /**
   * JSON fields to remove before comparing.
   */
  private List<JsonRemove> removes = new ArrayList<>();

  /**
   * Clear the database before each test method based on regex matching of database names to
   * collection names.
   */
  private Map<String, List<String>> clear = new HashMap<>();

  public Mongo() {}

  public Mongo(JsonNode config) {
    try {
      mapper.readerForUpdating(this).readValue(config);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // With no explicit clear map, the configured database is cleared. Only the configured
    // collection is cleared if one is set; otherwise every collection is. For example, database
    // "test" and collection "items" give {"test": ["items"]}. The names are used as regexes.
    // With neither, nothing is cleared.
    if (!config.has("clear") && database != null) {
      String collectionNameRegex = collection == null ? ".*" : collection;
      clear.put(database, Arrays.asList(collectionNameRegex));
    }
  }

  @BeforeClass
  public void beforeAll() {
    mongo = new MongoClient(new MongoClientURI(ItmeRunner.sub(uri)));
  }

  @AfterClass
  public void afterAll() {
    if (mongo != null) {
      mongo.close();
    }
  }

  /**
   * Clears the database and loads the data before each test.
   */
  @Before
  public void beforeEach() throws JsonProcessingException, IOException {
    // Database and collection names must fully match a regex (String.matches). Matching
    // collections are emptied with an empty filter but not dropped.
    for (String databaseName : mongo.listDatabaseNames()) {
      for (String databaseNameRegex : clear.keySet()) {
        if (databaseName.matches(databaseNameRegex)) {
          MongoDatabase database = mongo.getDatabase(databaseName);
          for (String collectionName : database.listCollectionNames()) {
            for (String collectionNameRegex : clear.get(databaseNameRegex)) {
              if (collectionName.matches(collectionNameRegex)) {
                database.getCollection(collectionName).deleteMany(new Document());
              }
            }
          }
        }
      }
    }
    // The YAML maps database name to collection name to a list of documents. It is loaded after
    // clearing, so each test starts with exactly this data.
    if (dataPath != null) {
      for (JsonField db : new JsonField(new YamlLoader().load(Paths.get(dataPath)))) {
        String databaseName = db.getKey();
        MongoDatabase database = mongo.getDatabase(databaseName);
        for (JsonField c : db) {
          String collectionName = c.getKey();
          MongoCollection<Document> collection = database.getCollection(collectionName);
          for (JsonField doc : c) {
            collection.insertOne(Document.parse(doc.getValue().toString()));
          }
        }
      }
    }
  }

  /**
   * Tests the query against the collection.
   */
  @Test
  public String test(JsonNode args) throws JsonProcessingException {
    // A missing query, projection or sort becomes an empty document, which means match all, all
    // fields, and natural order.
    Document query = parse(args, "query");
    Document projection = parse(args, "projection");
    Document sort = parse(args, "sort");
    // Limit 0 means no limit in the MongoDB driver.
    int limit = args.path("limit").asInt(0);
    // Per-test database and collection override the configured defaults.
    String databaseName = args.path("database").asText(database);
    String collectionName = args.path("collection").asText(collection);
    ArrayNode result = mapper.createArrayNode();
    for (Document document : mongo.getDatabase(databaseName).getCollection(collectionName)
        .find(query).projection(projection).sort(sort).limit(limit)) {
      // Round-tripped through JSON so the removes can be applied to a Jackson tree.
      JsonNode node = mapper.readTree(document.toJson());
      JsonUtils.remove(node, removes);
      result.add(node);
    }

    String response = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(result);
    return response;
  }

  /**
   * Extracts the named value out of the arguments and parses it into a document.
   */
  private Document parse(JsonNode args, String fieldName) {
    if (args.has(fieldName)) {
      return Document.parse(args.path(fieldName).toString());
    } else {
      return new Document();
    }
  }

  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }

  public String getDataPath() {
    return dataPath;
  }

  public void setDataPath(String dataPath) {
    this.dataPath = dataPath;
  }

  public String getDatabase() {
    return database;
  }

  public void setDatabase(String database) {
    this.database = database;
  }

  public String getCollection() {
    return collection;
  }

  public void setCollection(String collection) {
    this.collection = collection;
  }

  public List<JsonRemove> getRemoves() {
    return removes;
  }

  public void setRemoves(List<JsonRemove> removes) {
    this.removes = removes;
  }

  public Map<String, List<String>> getClear() {
    return clear;
  }

  public void setClear(Map<String, List<String>> clear) {
    this.clear = clear;
  }
}

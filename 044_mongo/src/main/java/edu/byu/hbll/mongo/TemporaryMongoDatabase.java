package edu.byu.hbll.mongo;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.util.Objects;
import java.util.Random;

import org.bson.Document;

/**
 * TemporaryMongoDatabase is an AutoCloseable object that creates and deletes a temporary database.
 * This is useful in testing when you need a database to test your application against—and in
 * situations where you want to create a database that persists only for a limited time. NOTE: You
 * cannot create multiple databases with one TemporaryMongoDatabase object. If you need to create
 * multiple, create a new object for each one.
 */
public class TemporaryMongoDatabase implements AutoCloseable {
  private final MongoClient mongoClient;
  private final MongoDatabase mongoDatabase;
  private final MongoCollection<Document> collection;

  private final String collectionName;
  /**
   * Field initializers run before the constructor body, so this name is ready when the database is
   * opened below. It is random in 0 to Integer.MAX_VALUE - 1, so two instances on one server are
   * unlikely to share a name, but it is not guaranteed unique.
   */
  public final String DATABASE_NAME = "testUser_" + new Random().nextInt(Integer.MAX_VALUE);

  private boolean isClosed = false;

  /**
   * Creates a temporary database according to the builder.
   *
   * @param builder builder that specifies the database to create.
   */
  private TemporaryMongoDatabase(Builder builder) {
    this.collectionName = builder.collectionName;
    // The client connects when the object is built; close() must be called to release it.
    this.mongoClient = new MongoClient(builder.host, builder.port);
    // MongoDB creates the database only on the first write, so nothing exists on the server until
    // the collection is used.
    this.mongoDatabase = mongoClient.getDatabase(DATABASE_NAME);
    this.collection = mongoDatabase.getCollection(collectionName);
  }

  /**
   * Cleans up the temporary database this object created.
   *
   * <p>NOTE: After this method is called, you can no longer use it.
   */
  @Override
  public void close() {
    // The drop must run before the client is closed, because the drop goes through that client.
    try {
      mongoDatabase.drop();
    } finally {
      mongoClient.close();
    }

    // Set only after both steps succeed; if the drop or the close throws, getCollection() still
    // returns the collection.
    isClosed = true;
  }

  /**
   * Returns the collection in the temporary database.
   *
   * @return an mongoCollection associated with the temporary database. You can use this collection
   *     to interact with the temporary database.
   * @throws IllegalStateException if the temporary database has already been closed
   */
  public MongoCollection<Document> getCollection() throws IllegalStateException {
    // This flag check is the only guard; a collection reference obtained before close() is not
    // affected.
    if (isClosed) {
      throw new IllegalStateException("The temporary database has already been destroyed");
    }

    return collection;
  }

  /**
   * Used to generate instances of TemporaryMongoDatabase.
   */
  public static class Builder {

    public static final String DEFAULT_HOST = "localhost";
    public static final int DEFAULT_PORT = 27017;
    public static final String DEFAULT_COLLECTION_NAME = "test";

    /**
     * With no setters called, build() targets localhost on port 27017 and a collection named
     * "test".
     */
    private String host = DEFAULT_HOST;
    private int port = DEFAULT_PORT;
    private String collectionName = DEFAULT_COLLECTION_NAME;

    /**
     * Sets the host on the built TemporaryMongoDatabase object.
     *
     * @param host the host where the temporary database will reside
     */
    public Builder host(String host) {
      // Null and empty hosts are rejected here so the error appears at the setter, not when the
      // client connects.
      Objects.requireNonNull(host);

      if (host.isEmpty()) {
        throw new IllegalArgumentException("host cannot be empty");
      }

      this.host = host;

      return this;
    }

    /**
     * Sets the port on the built TemporaryMongoDatabase object.
     *
     * @param port the port this object will use to connect to the database
     */
    public Builder port(int port) {
      // Only values below 1 are rejected here; any other value goes to the client as given.
      if (port < 1) {
        throw new IllegalArgumentException("port must be a positive integer");
      }

      this.port = port;

      return this;
    }

    /**
     * Sets the collection name on the built TemporaryMongoDatabase object.
     *
     * @param collectionName the name of the collection this object will interact with in the
     *     database
     */
    public Builder collectionName(String collectionName) {
      Objects.requireNonNull(collectionName);

      // An empty name is rejected here rather than left to fail at the server.
      if (collectionName.isEmpty()) {
        throw new IllegalArgumentException("collection name cannot be empty");
      }

      this.collectionName = collectionName;

      return this;
    }

    /**
     * Creates the TemporaryMongoDatabase object. Once the object has been created, you can use its
     * getCollection() method to get an mongoCollection associated with the database. See
     * TemporaryMongoDatabase.getCollection().
     */
    public TemporaryMongoDatabase build() {
      return new TemporaryMongoDatabase(this);
    }
  }
}

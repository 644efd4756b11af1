package edu.byu.hbll.cache;

import static com.mongodb.client.model.Filters.and;
import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Filters.lt;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.model.FindOneAndReplaceOptions;

import java.io.IOException;
import java.io.Serializable;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.TemporalAmount;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.bson.BsonDocument;
import org.bson.Document;
import org.bson.types.Binary;

/**
 * Cache implementation backed by MongoDB. Use a builder to configure the cache and ensure all the
 * correct settings are set.
 */
public class MongoDBCache<K, V> extends AbstractMap<K, V> implements Cache<K, V>, AutoCloseable {

  /** Number of bytes in an md5 hash. */
  public static final int KEY_HASH_LENGTH = 16;

  /**
   * Name of cache.
   *
   * @return name
   */
  public String getName() {
    return name;
  }

  /**
   * Database name.
   *
   * @return databaseName
   */
  public String getDatabaseName() {
    return databaseName;
  }

  /**
   * Collection name.
   *
   * @return collectionName
   */
  public String getCollectionName() {
    return collectionName;
  }

  /**
   * Duration for expiring items.
   *
   * @return timeToLive
   */
  @Override
  public Duration getTimeToLive() {
    return timeToLive;
  }

  /**
   * Jitter percentage used for time expiring items.
   *
   * @return jitter percentage between 0 and 1.
   */
  public float getJitter() {
    return jitter;
  }

  private String name;
  private MongoClient mongo;
  private MongoCollection<Document> collection;
  private String databaseName;
  private String collectionName;
  private Duration timeToLive;
  private Random random = new Random();
  private float jitter;
  private long jitterSeconds;
  private boolean keyAsJson;
  private boolean valueAsJson;
  private ObjectMapper mapper;

  /**
   * Constructs a new cache.
   *
   * @param builder builder with all the parameters
   */
  MongoDBCache(Builder<K, V> builder) {
    this.name = builder.name;
    this.mongo =
        builder.mongo == null ? new MongoClient(builder.host, builder.port) : builder.mongo;
    this.databaseName = builder.databaseName;
    this.collectionName = builder.collectionName;
    this.timeToLive = builder.timeToLive;
    this.jitter = builder.jitter;
    this.jitterSeconds =
        builder.timeToLive != null ? (long) (builder.timeToLive.getSeconds() * builder.jitter) : 0;
    this.keyAsJson = builder.keyAsJson;
    this.valueAsJson = builder.valueAsJson;
    this.mapper = builder.mapper;

    collection = mongo.getDatabase(builder.databaseName).getCollection(builder.collectionName);
  }

  /** {@inheritDoc} */
  @Override
  public void clear() {
    collection.deleteMany(eq("_id.cache", name));
  }

  /** {@inheritDoc} */
  @Override
  public void clear(TemporalAmount age) {
    collection.deleteMany(
        and(
            eq("_id.cache", name),
            lt("modified", Date.from(Instant.now().minus(age)))));
  }

  /** {@inheritDoc} */
  @Override
  public void clearExpired() {
    collection.deleteMany(and(eq("_id.cache", name), lt("expiration", Date.from(Instant.now()))));
  }

  /** {@inheritDoc} */
  @Override
  public void clearExpired(TemporalAmount age) {
    collection.deleteMany(
        and(
            eq("_id.cache", name),
            lt("expiration", Date.from(Instant.now().minus(age)))));
  }

  /**
   * Closes the connection to mongo.
   */
  @Override
  public void close() {
    mongo.close();
  }

  /** {@inheritDoc} */
  @Override
  public boolean containsKey(Object key) {
    if (collection.find(eq("_id", mongoId(key))).projection(new Document("_id", 1)).first()
        != null) {
      return true;
    }
    return false;
  }

  /** {@inheritDoc} */
  @Override
  public boolean containsValue(Object value) {
    try (MongoCursor<Document> cursor = collection.find(eq("_id.cache", name)).iterator()) {
      while (cursor.hasNext()) {
        if (Objects.equals(value, extractValue(cursor.next()))) {
          return true;
        }
      }
    }
    return false;
  }

  private Document createDocument(Entry entry) {
    Document doc =
        new Document()
            .append("_id", mongoId(entry.key))
            .append("key", mongoValue(entry.key, keyAsJson))
            .append("value", mongoValue(entry.value, valueAsJson))
            .append("modified", new Date())
            .append("expiration", mongoExpiration());

    return doc;
  }

  private Object extract(Document doc) {
    Object mongoValue = doc.get("value");
    int type = doc.getInteger("type");

    Class<?> clazz = null;
    try {
      if (doc.containsKey("class")) {
        clazz = Class.forName(doc.getString("class"));
      }
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }

    String json = mongoValue instanceof Document ? ((Document) mongoValue).toJson() : null;

    Object value;
    switch (EntryType.getTypeFromId(type)) {
      case OBJECT:
        value =
            json != null
                ? fromJson(json, clazz)
                : SerializationUtils.deserialize(((Binary) mongoValue).getData());
        break;
      case STRING:
        value = json != null ? json : mongoValue;
        break;
      case CHARACTER:
        value = ((String) mongoValue).charAt(0);
        break;
      case BYTE:
        value = ((Integer) mongoValue).byteValue();
        break;
      case SHORT:
        value = ((Integer) mongoValue).shortValue();
        break;
      case FLOAT:
        value = ((Double) mongoValue).floatValue();
        break;
      case INSTANT:
        value = Instant.parse((String) mongoValue);
        break;
      default:
        value = mongoValue;
    }

    return value;
  }

  private Object fromJson(String json, Class<?> type) {
    try {
      return mapper.readValue(json, type);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @SuppressWarnings("unchecked")
  private K extractKey(Document doc) {
    if (doc == null) {
      return null;
    }
    K key = (K) extract(doc.get("key", Document.class));
    return key;
  }

  @SuppressWarnings("unchecked")
  private V extractValue(Document doc) {
    if (doc == null) {
      return null;
    }
    V key = (V) extract(doc.get("value", Document.class));
    return key;
  }

  /** {@inheritDoc} */
  @Override
  public Set<java.util.Map.Entry<K, V>> entrySet() {
    return new EntrySet();
  }

  private Date mongoExpiration() {
    Instant expiration = generateExpiration();
    if (expiration.equals(Instant.MAX)) {
      return null;
    }
    return Date.from(expiration);
  }

  private Instant generateExpiration() {
    if (timeToLive == null) {
      return Instant.MAX;
    }

    Instant expiration = (Instant.now()).plus(timeToLive);

    if (jitterSeconds > 0) {
      expiration = expiration.plusSeconds(random.nextLong() % jitterSeconds);
    }

    return expiration;
  }

  /** {@inheritDoc} */
  @Override
  public V get(Object key) {
    Entry entry = (Entry) getEntry(key);
    if (entry.isExpired()) {
      return null;
    }
    return entry.value;
  }

  /** {@inheritDoc} */
  @Override
  public CacheEntry<K, V> getEntry(Object key) {
    Document doc = collection.find(eq("_id", mongoId(key))).first();

    Entry entry = toEntry(doc);

    return entry;
  }

  private Document mongoId(Object key) {
    if (!(key instanceof Serializable)) {
      return null;
    }

    Object idKey;
    switch (EntryType.getType(key)) {
      case OBJECT:
        idKey = DigestUtils.md5Hex(SerializationUtils.serialize((Serializable) key));
        break;
      default:
        idKey = key;
    }

    Document doc = new Document("cache", name).append("key", idKey);

    return doc;
  }

  private Document mongoValue(Object value, boolean isJson) {
    EntryType type = EntryType.getType(value);
    Object mongoValue = value;

    switch (type) {
      case OBJECT:
        mongoValue = isJson ? BsonDocument.parse(toJson(value))
                : SerializationUtils.serialize((Serializable) value);
        break;
      case STRING:
        mongoValue = isJson ? Document.parse((String) value) : value;
        break;
      case INSTANT:
        mongoValue = ((Instant) mongoValue).toString();
        break;
      default:
        mongoValue = value;
    }

    Document doc = new Document("value", mongoValue).append("type", type.getId());

    if (isJson && !(value instanceof String)) {
      doc = doc.append("class", value.getClass().getName());
    }

    return doc;
  }

  private String toJson(Object value) {
    try {
      String json = mapper.writeValueAsString(value);
      return json;
    } catch (JsonProcessingException e) {
      throw new RuntimeException(e);
    }
  }

  /** {@inheritDoc} */
  @Override
  public V put(K key, V value) {
    Entry entry = toEntry(key, value);
    Document doc = createDocument(entry);
    Document existingDoc =
        collection.findOneAndReplace(
            eq("_id", doc.get("_id")), doc, new FindOneAndReplaceOptions().upsert(true));

    V existingValue = extractValue(existingDoc);

    return existingValue;
  }

  /** {@inheritDoc} */
  @Override
  public V remove(Object key) {
    Document existingValue = collection.findOneAndDelete(eq("_id", mongoId(key)));

    V value = extractValue(existingValue);

    return value;
  }

  /** {@inheritDoc} */
  @Override
  public int size() {
    return (int) collection.count(eq("_id.cache", name));
  }

  private Entry toEntry(Document doc) {
    Entry entry = new Entry();
    entry.key = extractKey(doc);
    entry.value = extractValue(doc);
    entry.expiration =
        doc == null ? Instant.MIN : doc.get("expiration") == null ? Instant.MAX : doc.getDate("expiration").toInstant();
    return entry;
  }

  private Entry toEntry(K key, V value) {
    Entry entry = new Entry();
    entry.key = key;
    entry.value = value;
    entry.expiration = generateExpiration();
    return entry;
  }

  class Entry implements CacheEntry<K, V> {

    private K key;
    private V value;
    private Instant expiration;

    /**
     * Cache name.
     *
     * @return cache name
     */
    public String getCacheName() {
      return MongoDBCache.this.name;
    }

    /** {@inheritDoc} */
    @Override
    public Instant getExpiration() {
      return expiration;
    }

    /** {@inheritDoc} */
    @Override
    public K getKey() {
      return key;
    }

    /** {@inheritDoc} */
    @Override
    public V getValue() {
      return value;
    }

    /** {@inheritDoc} */
    @Override
    public V setValue(V value) {
      return put(key, value);
    }
  }

  class EntryIterator implements Iterator<Map.Entry<K, V>> {
    private MongoCursor<Document> cursor;

    EntryIterator() {
      cursor = collection.find(eq("_id.cache", name)).iterator();
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasNext() {
      return cursor.hasNext();
    }

    /** {@inheritDoc} */
    @Override
    public java.util.Map.Entry<K, V> next() {
      return toEntry(cursor.next());
    }
  }

  class EntrySet extends AbstractSet<java.util.Map.Entry<K, V>> {
    /** {@inheritDoc} */
    @Override
    public Iterator<java.util.Map.Entry<K, V>> iterator() {
      return new EntryIterator();
    }

    /** {@inheritDoc} */
    @Override
    public int size() {
      return MongoDBCache.this.size();
    }
  }

  class KeySet extends AbstractSet<K> {
    /** {@inheritDoc} */
    @Override
    public Iterator<K> iterator() {
      return new KeySetIterator();
    }

    /** {@inheritDoc} */
    @Override
    public int size() {
      return MongoDBCache.this.size();
    }
  }

  class KeySetIterator implements Iterator<K> {
    private MongoCursor<Document> cursor;

    KeySetIterator() {
      cursor =
          collection
              .find(eq("_id.cache", name))
              .projection(new Document("key", 1).append("_id", -1))
              .iterator();
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasNext() {
      return cursor.hasNext();
    }

    /** {@inheritDoc} */
    @Override
    public K next() {
      return extractKey(cursor.next());
    }
  }

  class ValueCollection extends AbstractCollection<V> {
    /** {@inheritDoc} */
    @Override
    public Iterator<V> iterator() {
      return new ValueIterator();
    }

    /** {@inheritDoc} */
    @Override
    public int size() {
      return MongoDBCache.this.size();
    }
  }

  class ValueIterator implements Iterator<V> {
    private MongoCursor<Document> cursor;

    ValueIterator() {
      cursor =
          collection
              .find(eq("_id.cache", name))
              .projection(new Document("value", 1).append("_id", -1))
              .iterator();
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasNext() {
      return cursor.hasNext();
    }

    /** {@inheritDoc} */
    @Override
    public V next() {
      return extractValue(cursor.next());
    }
  }

  public static class Builder<K, V> {
    private String name;
    private MongoClient mongo;
    private String host = "localhost";
    private int port = 27017;
    private String databaseName = "cache";
    private String collectionName;
    private Duration timeToLive;
    private float jitter;
    private boolean keyAsJson;
    private boolean valueAsJson;
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * Initialize the cache name.
     *
     * @param name cache name used to uniquely identify a cache's values in mongodb
     */
    public Builder(String name) {
      this.name = name;
      this.collectionName = name;
    }

    /**
     * Build the mongo backed cache.
     *
     * @return mongo backed cache
     */
    public MongoDBCache<K, V> build() {
      return new MongoDBCache<K, V>(this);
    }

    /**
     * Specify the database name.
     *
     * @param name database name
     * @return this for convenience
     */
    public Builder<K, V> database(String name) {
      this.databaseName = name;
      return this;
    }

    /**
     * Specify the collection name.
     *
     * @param name collection name
     * @return this for convenience
     */
    public Builder<K, V> collection(String name) {
      this.collectionName = name;
      return this;
    }

    /**
     * Specify the jitter percentage to add randomness to the final expiration time if specifying
     * time expiration.
     *
     * @param percentage jitter percentage between 0 and 1 inclusive
     * @return this for convenience
     */
    public Builder<K, V> jitter(float percentage) {
      if (percentage < 0 || percentage > 1) {
        throw new IllegalArgumentException("jitter must be between 0 and 1 inclusive");
      }
      this.jitter = percentage;
      return this;
    }

    /**
     * Specify the mongo client connection. The client is closed when the cache is closed.
     *
     * @param client mongodb client connection
     * @return this for convenience
     */
    public Builder<K, V> mongo(MongoClient client) {
      this.mongo = client;
      return this;
    }

    /**
     * If {@link #mongo(MongoClient)} was not used to explicitly provide a client instance, the
     * specified host below will be used for mongodb connections.
     *
     * @param host saves cache entries on this host
     * @return this for convenience
     */
    public Builder<K, V> host(String host) {
      this.host = host;
      return this;
    }

    /**
     * If {@link #mongo(MongoClient)} was not used to explicitly provide a client instance, the
     * specified port below will be used for mongodb connections.
     *
     * @param port mongodb port to connect to
     * @return this for convenience
     */
    public Builder<K, V> port(int port) {
      this.port = port;
      return this;
    }

    /**
     * Specify the time to live for each cache entry.
     *
     * @param duration duration after which an entry is considered expired
     * @return this for convenience
     */
    public Builder<K, V> timeToLive(Duration duration) {
      this.timeToLive = duration;
      return this;
    }

    /**
     * Store key as json rather than serialized bytes.
     *
     * @return this for convenience
     */
    public Builder<K, V> keyAsJson() {
      this.keyAsJson = true;
      return this;
    }

    /**
     * Store value as json rather than serialized bytes.
     *
     * @return this for convenience
     */
    public Builder<K, V> valueAsJson() {
      this.valueAsJson = true;
      return this;
    }

    /**
     * Indicate whether to store value as json rather than serialized bytes.
     *
     * @param asJson json storage of values
     * @return this for convenience
     */
    public Builder<K, V> valueAsJson(boolean asJson) {
      this.valueAsJson = asJson;
      return this;
    }

    /**
     * Indicate whether to store key as json rather than serialized bytes.
     *
     * @param asJson json storage of keys
     * @return this for convenience
     */
    public Builder<K, V> keyAsJson(boolean asJson) {
      this.keyAsJson = asJson;
      return this;
    }

    /**
     * Specify the {@link ObjectMapper} used for conversion to and from json if json options are
     * selected.
     *
     * @param mapper custom json mapper
     * @return this for convenience
     */
    public Builder<K, V> mapper(ObjectMapper mapper) {
      this.mapper = mapper;
      return this;
    }
  }
}

package edu.byu.hbll.cache;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.FindOneAndReplaceOptions;

import java.io.IOException;
import java.io.Serializable;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAmount;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.bson.BsonDocument;
import org.bson.Document;
import org.bson.types.Binary;

/**
 * A persistent cache backed by MongoDB. The cache expiration time is stored on each doc. The expiration time of an
 * entry can be read by using the {@link MongoCache#getEntry(Object)} method.
 * 
 * <p>
 * The cache name is added to the _id field.
 * 
 * @param <K>
 *          key type
 * @param <V>
 *          value type
 */
public class MongoCache<K, V> extends AbstractMap<K, V> implements Cache<K, V>, AutoCloseable {

  public static final int KEY_HASH_LENGTH = 16;

  private String name;
  private MongoClient mongo;
  private MongoCollection<Document> collection;
  private String databaseName;
  private String collectionName;
  private TemporalAmount timeToLive;
  private Random random = new Random();
  private double jitter;
  private boolean keyAsJson;
  private boolean valueAsJson;
  private ObjectMapper mapper;

  MongoCache(Builder<K, V> builder) {
    name = builder.name;
    mongo = builder.mongo == null ? new MongoClient(builder.host, builder.port) : builder.mongo;
    databaseName = builder.databaseName;
    collectionName = builder.collectionName;
    timeToLive = builder.timeToLive;
    jitter = builder.jitter;
    keyAsJson = builder.keyAsJson;
    valueAsJson = builder.valueAsJson;
    mapper = builder.mapper;
    collection = mongo.getDatabase(builder.databaseName).getCollection(builder.collectionName);
  }

  /**
   * This is the unique name provided to the builder on creation. It is used in the _id column to allow for multiple
   * caches in the same MongoCollection.
   * 
   * @return cache name
   */
  public String getName() {
    return name;
  }

  /**
   * @return database name provided during creation of the builder
   */
  public String getDatabaseName() {
    return databaseName;
  }

  /**
   * @return collection name provided during creation of the builder
   */
  public String getCollectionName() {
    return collectionName;
  }

  /**
   * @return the requested Time To Live provided to the builder. Does not include jitter.
   */
  @Override
  public TemporalAmount getTimeToLive() {
    return timeToLive;
  }

  /**
   * @return jitter amount
   */
  public double getJitter() {
    return jitter;
  }

  /**
   * Removes all entries associated with this cache.
   */
  @Override
  public void clear() {
    collection.deleteMany(Filters.eq("_id.cache", name));
  }

  /**
   * Removes any value in the cache that has been modified prior to now minus the provided age.
   * 
   * @param age
   *          timespan to subtract from Instant.now()
   */
  @Override
  public void clear(TemporalAmount age) {
    collection.deleteMany(
        Filters.and(Filters.eq("_id.cache", name), Filters.lt("modified", Date.from(Instant.now().minus(age)))));
  }

  /**
   * Clears any expired values from the cache.
   */
  @Override
  public void clearExpired() {
    collection.deleteMany(Filters.and(Filters.eq("_id.cache", name), Filters.lt("expiration", Date.from(Instant.now()))));
  }

  /**
   * Clears any value that has expired before now minus the provided age.
   * 
   * @param age
   *          timespan to subtract from Instant.now()
   */
  @Override
  public void clearExpired(TemporalAmount age) {
    collection.deleteMany(Filters.and(Filters.eq("_id.cache", name),
        Filters.lt("expiration", Date.from(Instant.now().minus(age)))));
  }

  /**
   * Closes the internal connection to the MongoDB instance. Only call this if the MongoClient was not provided during
   * builder creation.
   */
  @Override
  public void close() {
    mongo.close();
  }

  /**
   * Checks if this cache currently contains the given key. The key is found even if its value has already expired.
   */
  @Override
  public boolean containsKey(Object key) {
    return collection.find(Filters.eq("_id", mongoId(key))).projection(new Document("_id", 1)).first() != null;
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  private Document createDocument(Entry entry) {
    Document doc = new Document().append("_id", mongoId(entry.key))
        .append("key", mongoValue(entry.key, keyAsJson)).append("value", mongoValue(entry.value, valueAsJson))
        .append("modified", new Date()).append("expiration", mongoExpiration());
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
      case STRING:
        value = json != null ? json : mongoValue;
        break;
      case FLOAT:
        value = ((Double) mongoValue).floatValue();
        break;
      case BYTE:
        value = ((Integer) mongoValue).byteValue();
        break;
      case SHORT:
        value = ((Integer) mongoValue).shortValue();
        break;
      case CHARACTER:
        value = ((String) mongoValue).charAt(0);
        break;
      case INSTANT:
        value = Instant.parse((String) mongoValue);
        break;
      case OBJECT:
        value = json != null ? fromJson(json, clazz) : SerializationUtils.deserialize(((Binary) mongoValue).getData());
        break;
      default:
        value = mongoValue;
        break;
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


  @Override
  public Set<Map.Entry<K, V>> entrySet() {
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

    LocalDateTime now = LocalDateTime.now();
    LocalDateTime expiration = now.plus(timeToLive);
    if (jitter > 0) {
      long jitterSeconds = (long) (ChronoUnit.SECONDS.between(now, expiration) * jitter * random.nextDouble());
      jitterSeconds = random.nextBoolean() ? jitterSeconds * -1 : jitterSeconds;
      expiration = expiration.plusSeconds(jitterSeconds);
    }

    Instant expirationInstant = expiration.atZone(ZoneId.systemDefault()).toInstant();

    return expirationInstant;
  }

  /**
   * Retrieves the associated value for a key. This method only returns the associated value if it has not expired.
   * Expiration can be considered by using the {@link edu.byu.hbll.cache.CacheEntry#isExpired()}.
   */
  @Override
  public V get(Object key) {
    Entry entry = (Entry) getEntry(key);

    if (entry == null || entry.isExpired()) {
      return null;
    }
    
    return entry.value;
  }

  @Override
  public CacheEntry<K, V> getEntry(Object key) {
    Document doc = collection.find(Filters.eq("_id", mongoId(key))).first();

    if (doc == null) {
      return null;
    }

    Entry entry = toEntry(doc);
    return entry;
  }

  private Document mongoId(Object key) {
    if (!(key instanceof Serializable)) {
      return new Document("cache", name).append("key", DigestUtils.md5Hex(toJson(key)));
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
      case STRING:
        mongoValue = isJson ? Document.parse((String) value) : value;
        break;
      case INSTANT:
        mongoValue = ((Instant) mongoValue).toString();
        break;
      case OBJECT:
        mongoValue = isJson ? BsonDocument.parse(toJson(value)) : SerializationUtils.serialize((Serializable) value);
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

  @SuppressWarnings("unchecked")
  @Override
  public V put(K key, V value) {
    Entry entry = toEntry(key, value);
    Document doc = createDocument(entry);

    Document existingDoc = collection.findOneAndReplace(Filters.eq("_id", doc.get("_id")), doc,
        new FindOneAndReplaceOptions().upsert(true));
    V existingValue = extractValue(existingDoc);

    return existingValue;
  }

  @SuppressWarnings("unchecked")
  @Override
  public V remove(Object key) {
    Document existingValue = collection.findOneAndDelete(Filters.eq("_id", mongoId(key)));
    V value = extractValue(existingValue);
    return value;
  }

  @Override
  public int size() {
    return (int) collection.count(Filters.eq("_id.cache", name));
  }


  @SuppressWarnings({"unchecked"})
  private Entry toEntry(Document doc) {
    Entry entry = new Entry();
    entry.key = extractKey(doc);
    entry.value = extractValue(doc);
    entry.expiration = doc == null ? Instant.MIN
        : doc.get("expiration") == null ? Instant.MAX : doc.getDate("expiration").toInstant();
    return entry;
  }

  private Entry toEntry(K key, V value) {
    Entry entry = new Entry();
    entry.key = key;
    entry.value = value;
    entry.expiration = generateExpiration();
    return entry;
  }

  @Override
  public String toString() {
    return databaseName + "." + collectionName + "." + name;
  }

  class EntryIterator implements Iterator<Map.Entry<K, V>> {

    private MongoCursor<Document> cursor =
        collection.find(Filters.eq("_id.cache", name)).iterator();

    public EntryIterator() {}

    @Override
    public boolean hasNext() {
      return cursor.hasNext();
    }

    @Override
    public Map.Entry<K, V> next() {
      return toEntry(cursor.next());
    }

  }

  class Entry implements CacheEntry<K, V> {

    private K key;
    private V value;
    private Instant expiration;

    public String getCacheName() {
      return name;
    }

    @Override
    public Instant getExpiration() {
      return expiration;
    }

    @Override
    public K getKey() {
      return key;
    }

    @Override
    public V getValue() {
      return value;
    }

    @Override
    public V setValue(V value) {
      V old = put(key, value);
      this.value = value;
      return old;
    }

  }

  class EntrySet extends AbstractSet<Map.Entry<K, V>> {

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
      return new EntryIterator();
    }

    @Override
    public int size() {
      return MongoCache.this.size();
    }

  }

  class KeySet extends AbstractSet<K> {

    @Override
    public Iterator<K> iterator() {
      return new KeySetIterator();
    }

    @Override
    public int size() {
      return MongoCache.this.size();
    }

  }

  class KeySetIterator implements Iterator<K> {

    private MongoCursor<Document> cursor = 
        collection.find(Filters.eq("_id.cache", name)).projection(new Document("key", 1).append("_id", -1))
            .iterator();

    public KeySetIterator() {


    }

    @Override
    public boolean hasNext() {
      return cursor.hasNext();
    }

    @Override
    public K next() {
      return extractKey(cursor.next());
    }

  }

  class ValueCollection extends AbstractCollection<V> {

    @Override
    public Iterator<V> iterator() {
      return new ValueIterator();
    }

    @Override
    public int size() {
      return MongoCache.this.size();
    }

  }

  class ValueIterator implements Iterator<V> {

    private MongoCursor<Document> cursor =
        collection.find(Filters.eq("_id.cache", name)).projection(new Document("value", 1).append("_id", -1)).iterator();

    public ValueIterator() {


    }

    @Override
    public boolean hasNext() {
      return cursor.hasNext();
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public V next() {
      return extractValue(cursor.next());
    }
  }

  /**
   * Builder for MongoCache
   *
   * @param <K>
   *          Key type
   * @param <V>
   *          Value type
   */
  public static class Builder<K, V> {

    private String name;
    private MongoClient mongo;
    private String host = "localhost";
    private int port = 27017;
    private String databaseName = "cache";
    private String collectionName;
    private TemporalAmount timeToLive;
    private double jitter;
    private boolean keyAsJson;
    private boolean valueAsJson;
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * @param name
     *          unique name that represents this cache and is used in the _id field.
     */
    public Builder(String name) {
      this.name = name;
      this.collectionName = name;
    }

    /**
     * @return a newly initialized MongoCache
     */
    public MongoCache<K, V> build() {
      return new MongoCache<>(this);
    }

    /**
     * @param name
     *          of database to use for retrieving the collection. The default is "cache".
     * @return builder
     */
    public Builder<K, V> database(String name) {
      this.databaseName = name;
      return this;
    }

    /**
     * @param name
     *          of collection used for cache data. The default is the cache name.
     * @return builder
     */
    public Builder<K, V> collection(String name) {
      this.collectionName = name;
      return this;
    }

    /**
     * Jitter provides a way to distribute the updates of expiring cache entries. Values must be at least 0 and less
     * than 1. For example a jitter of .5 provided with a Time To Live of 8 hours means that entries expire between 4
     * and 12 hours after the entry was added.
     * 
     * @param jitter
     *          random amount to spread out the expiration dates by
     * @return builder
     */
    public Builder<K, V> jitter(double jitter) {
      if (jitter < 0 || jitter >= 1) {
        throw new IllegalArgumentException("jitter must be between 0 and 1 inclusive");
      }

      this.jitter = jitter;
      return this;
    }

    /**
     * @param mongo
     *          client to use for connecting to the cache store
     * @return builder
     */
    public Builder<K, V> mongo(MongoClient mongo) {
      this.mongo = mongo;
      return this;
    }

    /**
     * @param host
     *          host or ip address of MongoDB instance
     * @return builder
     */
    public Builder<K, V> host(String host) {
      this.host = host;
      return this;
    }

    /**
     * @param port
     *          port of MongoDB instance
     * @return builder
     */
    public Builder<K, V> port(int port) {
      this.port = port;
      return this;
    }

    /**
     * When an entry is added to the cache it is given an expiration date of now plus this Time To Live (TTL), adjusted
     * by any jitter. If unspecified the entry will never expire. See
     * {@link edu.byu.hbll.cache.CacheEntry#getExpiration()} for details on retrieving the expiration date.
     * 
     * @param timeToLive
     *          of this cache for any entries
     * @return builder
     */
    public Builder<K, V> timeToLive(TemporalAmount timeToLive) {
      this.timeToLive = timeToLive;
      return this;
    }

    /**
     * Sets the key representation to be JSON.
     * 
     * @return builder
     */
    public Builder<K, V> keyAsJson() {
      this.keyAsJson = true;
      return this;
    }

    /**
     * Sets the value representation to be JSON.
     * 
     * @return builder
     */
    public Builder<K, V> valueAsJson() {
      this.valueAsJson = true;
      return this;
    }
    
    /**
     * 
     * @param asJson
     *          value representation
     * @return builder
     */
    public Builder<K, V> valueAsJson(boolean asJson) {
      this.valueAsJson = asJson;
      return this;
    }
    
    /**
     * 
     * @param asJson
     *          key representation
     * @return builder
     */
    public Builder<K, V> keyAsJson(boolean asJson) {
      this.keyAsJson = asJson;
      return this;
    }
    
    /**
     * 
     * @param mapper
     *          to be used when writing or reading JSON values. If none is provided a standard
     *          ObjectMapper will be used by default.
     * @return builder
     */
    public Builder<K, V> mapper(ObjectMapper mapper) {
      this.mapper = mapper;
      return this;
    }
    
  }

}

package edu.byu.hbll.cache;

import java.time.temporal.TemporalAmount;
import java.util.Map;

/**
 * A Map interface that also includes the ability to iterate over and clear entries. This is also a persistent store
 * when implemented as MongoCache.
 * 
 * @param <K>
 *            key type
 * @param <V>
 *            value type
 */
public interface Cache<K, V> extends Map<K, V> {

  /**
   * Retrieves the value of the provided key. Returns null if no value exists, otherwise the value is returned.
   * 
   * @param key
   *            the key for which to retrieve a value
   * @return value
   */
  @Override
  V get(Object key);

  /**
   * Retrieves a CacheEntry for the given key. A cache entry contains a cache key reference, a copy of the data stored
   * in the cache, and an expiration.
   * 
   * @param key
   *            to retrieve
   * @return cache entry corresponding to the key
   */
  CacheEntry<K, V> getEntry(Object key);

  /**
   * Clears any value from the cache that has been modified before the provided age.
   * 
   * @param age
   *            of the values to be removed
   */
  void clear(TemporalAmount age);

  /**
   * Removes any entry from the store with an expiration date before now.
   */
  void clearExpired();

  /**
   * Removes all values from the store with an expiration date before now minus the provided age. For example if 30
   * minutes is provided then all values with an expiration date before 30 minutes ago will be removed.
   * 
   * @param age
   *            subtracted from now to determine what values will be removed
   */
  void clearExpired(TemporalAmount age);

  /**
   * 
   * @return the requested Time To Live provided to the builder. Does not include jitter.
   */
  TemporalAmount getTimeToLive();

}

/*
 * Wraps a bounded Guava cache behind the falkor Cache interface, evicting by entry count and
 * expiring entries a fixed time after they are written; nulls are stored as a marker and reads
 * pass values through Cloner.clone.
 */
package edu.byu.hbll.borg.workflow;

import com.google.common.cache.CacheBuilder;

import edu.byu.hbll.borg.util.Cloner;
import edu.byu.hbll.falkor.Cache;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * Cache implementation using Guava cache.
 * 
 */
public class CacheImpl implements Cache {

  /**
   * Use this value when cache entries are null.
   */
  private static enum Value {
    NULL;
  }

  private com.google.common.cache.Cache<Object, Object> cache;

  public CacheImpl(String institution, String taskName, int maxElementsInMemory,
      Duration timeToLive) {
    // A timeToLive of PT1H becomes 3600000 ms of expiry after each write.
    cache = CacheBuilder.newBuilder().maximumSize(maxElementsInMemory)
        .expireAfterWrite(timeToLive.toMillis(), TimeUnit.MILLISECONDS).build();
  }

  @Override
  public void put(Object key, Object value) {
    // Guava caches reject null values, so null is stored as the NULL marker instead.
    value = value == null ? Value.NULL : value;
    cache.put(key, value);
  }

  @Override
  public Object get(Object key) {
    Object value = cache.getIfPresent(key);
    // The marker turns back into null here, so it is never handed to Cloner.clone.
    value = value == Value.NULL ? null : Cloner.clone(value);
    return value;
  }
}

package edu.byu.hbll.cache;

import java.time.Instant;
import java.util.Map;

/**
 * A Map Entry interface that also provides information about the expiration.
 * 
 * @param <K>
 *            key type
 * @param <V>
 *            value type
 */
public interface CacheEntry<K, V> extends Map.Entry<K, V> {

  /**
   * When this entry expires. An instant of Instant.MAX means that this cache entry does not expire.
   * 
   * @return instant this entry is considered expired.
   */
  Instant getExpiration();
  
  /**
   * 
   * @return true if this entry has expired.
   */
  default boolean isExpired() {
    return getExpiration().compareTo(Instant.now()) < 0;
  }
  
}

/*
 * Lets a rank core reuse idf values computed by its primary core, through a static cache bounded
 * by size and shared by every instance in the class loader. Both idfExplain overloads pass each
 * term through idfOverride. With no parentCore, the locally computed idf is stored under core,
 * field and term. With a parentCore, the same key is built from the parent's name and looked up,
 * and a hit replaces the local idf. The primary core must have scored a term first; otherwise the
 * rank core keeps its own value.
 */
package edu.byu.hbll.solrplugins.similarities;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.lucene.search.CollectionStatistics;
import org.apache.lucene.search.Explanation;
import org.apache.lucene.search.TermStatistics;
import org.apache.lucene.search.similarities.ClassicSimilarity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches the idf (inverse document frequency) values computed on a primary core so that they can be
 * looked up from the corresponding rank core.
 */
public class RankSimilarity extends ClassicSimilarity {
  static final Logger logger = LoggerFactory.getLogger(RankSimilarity.class);

  public static final int IDF_CACHE_SIZE = 10000;

  /**
   * The map keeps insertion order, and once a put takes the size past IDF_CACHE_SIZE the oldest
   * entry is dropped, so the 10,001st put evicts the first. The synchronized wrapper serializes
   * access from every instance.
   */
  private static final Map<String, Float> idfCache =
      Collections.synchronizedMap(
          new LinkedHashMap<String, Float>() {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Float> eldest) {
              return size() > IDF_CACHE_SIZE;
            }
          });

  private String core;

  private String parentCore;

  @Override
  public Explanation idfExplain(CollectionStatistics collectionStats, TermStatistics termStats) {
    Explanation e = super.idfExplain(collectionStats, termStats);
    return idfOverride(collectionStats, termStats, e);
  }

  @Override
  public Explanation idfExplain(
      CollectionStatistics collectionStats, TermStatistics termStats[]) {
    Explanation explanation = super.idfExplain(collectionStats, termStats);
    float sum = 0;
    Explanation[] details = new Explanation[termStats.length];
    for (int i = 0; i < termStats.length; i++) {
      TermStatistics t = termStats[i];
      // Relies on the parent's details being one per term, in termStats order; per-term values are
      // summed, so a cached 2.0 plus a local 1.5 gives 3.5.
      Explanation e = explanation.getDetails()[i];
      details[i] = idfOverride(collectionStats, t, e);
      sum += details[i].getValue();
    }
    return Explanation.match(sum, explanation.getDescription(), details);
  }

  public Explanation idfOverride(CollectionStatistics c, TermStatistics t, Explanation e) {
    // Example: a rank core whose parentCore is "books", reading field title and term java, looks
    // up "books\ttitle\tjava", the key the books core wrote.
    String key = (parentCore == null ? core : parentCore) + "\t" + c.field() + "\t" + t.term().utf8ToString();
    if (parentCore == null) {
      idfCache.put(key, e.getValue());
      logger.debug(core + ": put " + key + "=" + e.getValue());
    } else {
      Float value = idfCache.get(key);
      logger.debug(core + ": get " + key + "=" + value);
      if (value != null) {
        return Explanation.match(value, "idf of " + parentCore, e);
      }
    }
    return e;
  }

  /**
   * @return the core
   */
  public String getCore() {
    return core;
  }

  /**
   * @param core the core to set
   */
  public void setCore(String core) {
    this.core = core;
  }

  /**
   * @return the parentCore
   */
  public String getParentCore() {
    return parentCore;
  }

  /**
   * @param parentCore the parentCore to set
   */
  public void setParentCore(String parentCore) {
    this.parentCore = parentCore;
  }
}

package edu.byu.hbll.solrext;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.lucene.search.CollectionStatistics;
import org.apache.lucene.search.Explanation;
import org.apache.lucene.search.TermStatistics;
import org.apache.lucene.search.similarities.DefaultSimilarity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom Similarity for ranks
 * <p>
 * Caches the Inverse Document Frequency and pulls it from the
 * parent core (main index).
 */
public class RankSimilarity extends DefaultSimilarity {
	public static final int IDF_CACHE_SIZE = 10000;

	/**
	 * Static, so every core in the same JVM shares one cache; this is how a rank core reads values
	 * its parent core wrote.
	 */
	private static final Map<String, Float> idfCache;

	static {
		Map<String, Float> idfCacheTmp = new LinkedHashMap<String, Float>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Float> eldest) {
				// Insertion-ordered map, so adding entry 10001 evicts the oldest inserted key.
				// Overwriting an existing key does not move it.
				return size() > IDF_CACHE_SIZE;
			}
		};

		// Cores may score at the same time, so every access goes through this lock.
		idfCache = Collections.synchronizedMap(idfCacheTmp);
	}

	private String core;
	private String parentCore;

	/**
	 * Returns an explanation for the Inverse Document Frequency. If this is the
	 * parent core, then a cache entry will be created using the core name and
	 * field name and term as a key. If this is the rank core, then the key will
	 * be created using the parent core, field name, and term. That key will be
	 * used to find the cached IDF value.
	 */
	@Override
	public Explanation idfExplain(CollectionStatistics collectionStats, TermStatistics termStats) {
		Explanation explanation = super.idfExplain(collectionStats, termStats);
		idfOverride(collectionStats, termStats, explanation);
		return explanation;
	}

	/**
	 * For multi-term IDF, same as above, but for each term
	 */
	@Override
	public Explanation idfExplain(CollectionStatistics collectionStats, TermStatistics[] termStats) {
		Explanation explanation = super.idfExplain(collectionStats, termStats);
		float sum = 0;
		for (int i = 0; i < termStats.length; i++) {
			TermStatistics termStat = termStats[i];
			// Assumes the details are in the same order as termStats.
			Explanation detail = explanation.getDetails()[i];
			idfOverride(collectionStats, termStat, detail);
			sum += detail.getValue();
		}
		// The total must be rebuilt from the overridden details, or it would still hold the sum of
		// the local values.
		explanation.setValue(sum);
		return explanation;
	}

	public Explanation idfOverride(CollectionStatistics collectionStats, TermStatistics termStat, Explanation explanation) {
		// if parent core is null, then populate cached IDF. Pull otherwise
		String key = (parentCore == null ? core : parentCore) + "\t" + collectionStats.field() + "\t" + termStat.term().utf8ToString();
		if (parentCore == null) {
			idfCache.put(key, explanation.getValue());
			logger.debug(core + ": put " + key + "=" + explanation.getValue());
		} else {
			Float value = idfCache.get(key);
			logger.debug(core + ": get " + key + "=" + value);
			// On a miss, the locally computed IDF stays.
			if (value != null) {
				explanation.setValue(value);
				explanation.setDescription(explanation.getDescription() + " (idf pulled from " + parentCore + ")");
			}
		}
		return explanation;
	}

	public String getCore() {
		return core;
	}

	public void setCore(String core) {
		this.core = core;
	}

	public String getParentCore() {
		return parentCore;
	}

	public void setParentCore(String parentCore) {
		this.parentCore = parentCore;
	}

	static final Logger logger = LoggerFactory.getLogger(RankSimilarity.class);
}

package edu.byu.hbll.solrext;

import org.apache.lucene.search.similarities.DefaultSimilarity;
import org.apache.lucene.search.similarities.Similarity;
import org.apache.solr.common.params.SolrParams;
import org.apache.solr.search.similarities.DefaultSimilarityFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Similarity factory for ranks
 */
public class RankSimilarityFactory extends DefaultSimilarityFactory {
	
	protected String core; // e.g. rank333guide. Set by the "core" param
	protected String parentCore; // e.g. guide. Null for parent core

	/**
	 * Sets core and parentCore based on the rank core name.
	 */
	@Override
	public void init(SolrParams params) {
		super.init(params);
		// The core param is required; without it, matches is called on null.
		core = params.get("core");
		// For example, rank333guide gives guide. Names without a rank-digits prefix leave
		// parentCore null, so that core fills the cache.
		if (core.matches("rank\\d+.*"))
			parentCore = core.replaceFirst("^rank\\d+", "");
		logger.info("core:" + core + ", parentCore:" + (parentCore == null ? "" : parentCore));
	}

	/**
	 * Sets and returns similarity for the rank core
	 */
	@Override
	public Similarity getSimilarity() {
		DefaultSimilarity defaultSimilarity = (DefaultSimilarity) super.getSimilarity();
		RankSimilarity rankSimilarity = new RankSimilarity();
		// Carry over the configured overlap setting, so only IDF handling differs from the
		// default.
		rankSimilarity.setDiscountOverlaps(defaultSimilarity.getDiscountOverlaps());
		rankSimilarity.setCore(core);
		rankSimilarity.setParentCore(parentCore);
		return rankSimilarity;
	}

	static final Logger logger = LoggerFactory.getLogger(RankSimilarityFactory.class);
}

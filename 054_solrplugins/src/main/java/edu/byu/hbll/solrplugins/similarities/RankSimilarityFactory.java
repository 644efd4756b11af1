/*
 * Builds RankSimilarity instances from the core parameter. It derives a parentCore when the core
 * name starts with rank followed by digits, and copies discountOverlaps from the default classic
 * similarity.
 */
package edu.byu.hbll.solrplugins.similarities;

import org.apache.lucene.search.similarities.ClassicSimilarity;
import org.apache.lucene.search.similarities.Similarity;
import org.apache.solr.common.params.SolrParams;
import org.apache.solr.search.similarities.ClassicSimilarityFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RankSimilarityFactory extends ClassicSimilarityFactory {
  static final Logger logger = LoggerFactory.getLogger(RankSimilarityFactory.class);

  protected String core;

  protected String parentCore;

  @Override
  public void init(SolrParams params) {
    super.init(params);
    core = params.get("core");
    if (core.matches("rank\\d+.*")) {
      // For "rank12books" this strips "rank12" to give "books"; a name like "books" leaves
      // parentCore null, making that core the cache writer.
      parentCore = core.replaceFirst("^rank\\d+", "");
    }
    logger.info("core:" + core + ", parentCore:" + (parentCore == null ? "" : parentCore));
  }

  @Override
  public Similarity getSimilarity() {
    ClassicSimilarity d = (ClassicSimilarity) super.getSimilarity();
    RankSimilarity r = new RankSimilarity();
    r.setDiscountOverlaps(d.getDiscountOverlaps());
    r.setCore(core);
    r.setParentCore(parentCore);
    return r;
  }
}

package edu.byu.hbll.solrplugins.similarities;

import org.apache.lucene.search.similarities.ClassicSimilarity;

/**
 * Custom similarity that uses the raw term frequency when scoring Guide documents.
 */
public class GuideSimilarity extends ClassicSimilarity {

  @Override
  public float tf(float freq) {
    return freq;
  }
}

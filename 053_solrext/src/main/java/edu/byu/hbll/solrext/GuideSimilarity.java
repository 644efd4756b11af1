package edu.byu.hbll.solrext;

import org.apache.lucene.search.similarities.DefaultSimilarity;

/**
 * Custom Similarity for guides
 * <p>
 * Returns term frequency as term frequency.
 * 
 */
public class GuideSimilarity extends DefaultSimilarity {

	/**
	 * Returns freq as term frequency
	 */
	@Override
	public float tf(float freq) {
		// Raw count instead of the default square root, so a term seen 4 times scores 4, not 2.
		return freq;
	}
}

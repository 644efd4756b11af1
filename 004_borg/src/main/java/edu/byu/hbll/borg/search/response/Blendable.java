package edu.byu.hbll.borg.search.response;

/**
 * Indicates that an object can be combined with like objects to provide a merged, blended result
 * set. It is assumed that the lowest possible score in a result set is 0. The first Blendable
 * object in a result set should be assigned an upper score of 1. All upper scores that follow
 * should be an incrementally smaller number, such that the last Blendable object in the result set
 * has an upper score approaching, but not equal to 0. The calculation to compute upper scores for
 * each Blendable object in a source result set is implementation specific. An upper score of 0
 * indicates that there are no results from that source. Result sets should have at most one
 * Blendable object with an upper score of -1, which represents "Search Anyway".
 */
public interface Blendable {

  /**
   * Returns the raw relevancy score for this result object.
   *
   * @return the raw score
   */
  public double getScore();

  /**
   * The lowest score of any result in the result set associated with this Blendable object.
   *
   * @return the lower score
   */
  public double getLowerScore();

  /**
   * The highest score of any result in the result set associated with this Blendable object. This
   * value is used in combination with {@link #getLowerScore()} to normalize the raw relevancy score
   * for this result and maintain a distribution among other Blendable objects.
   *
   * @return the upper score
   */
  public double getUpperScore();

  /**
   * Normalize the raw score such that the highest relevancy score is 1. This way objects that have
   * a large range of scores will generally have the same range of normalized scores as objects that
   * have a small range of scores.
   *
   * @return the normalized score
   */
  public default double normalizeScore() {
    // Maps lowerScore to 0 and upperScore to 1, with no clamping. For example, score 7 with lower
    // 2 and upper 12 gives 5 / 10 = 0.5, and a score above upper gives more than 1. If upper
    // equals lower, the double division yields NaN or infinity rather than throwing.
    return (getScore() - getLowerScore()) / (getUpperScore() - getLowerScore());
  }
}

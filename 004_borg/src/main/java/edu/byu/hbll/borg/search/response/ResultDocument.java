package edu.byu.hbll.borg.search.response;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

/** Represents a single record in a result set. */
public class ResultDocument implements Blendable, Serializable {

  private static final long serialVersionUID = 1L;

  /** The unique id for the document. */
  private String recordId;

  /** The local holding id. */
  private String holdingId;

  /** Highlighted contents from 'description' fields. */
  private List<String> highlightedDescriptions;

  /** Highlighted contents from 'subject' fields. */
  private List<String> highlightedSubjects;

  /** Document data. */
  private String data;

  /** Raw relevancy score. */
  private double score;

  /** Text with emphasis as html. */
  private String snippet;

  /** Lower score used for normalization. */
  private double lowerScore;

  /** Upper score used for normalization. */
  private double upperScore;

  /** Constructor. */
  ResultDocument() {}

  /**
   * Constructor with a lower score of 0 and an upper score of 1.
   *
   * @param recordId record id
   * @param holdingId holding id
   * @param highlightedDescriptions highlighted fragment from description
   * @param highlightedSubjects highlighted fragment from subject
   * @param data document data
   * @param score score
   * @param snippet text with emphasis as html
   */
  public ResultDocument(
      String recordId,
      String holdingId,
      List<String> highlightedDescriptions,
      List<String> highlightedSubjects,
      String data,
      double score,
      String snippet) {
    // Lower 0 and upper 1 make normalizeScore return the raw score unchanged.
    this(recordId, holdingId, highlightedDescriptions, highlightedSubjects, data, score, snippet, 0, 1);
  }

  /**
   * Constructor.
   *
   * @param recordId record id
   * @param holdingId holding id
   * @param highlightedDescriptions highlighted fragment from description
   * @param highlightedSubjects highlighted fragment from subject
   * @param data document data
   * @param score score
   * @param snippet text with emphasis as html
   * @param lowerScore lower score
   * @param upperScore upper score
   */
  public ResultDocument(
      String recordId,
      String holdingId,
      List<String> highlightedDescriptions,
      List<String> highlightedSubjects,
      String data,
      double score,
      String snippet,
      double lowerScore,
      double upperScore) {
    this.recordId = recordId;
    this.holdingId = holdingId;
    // The lists are stored as given, not copied, so later changes by the caller show through here.
    this.highlightedDescriptions = highlightedDescriptions;
    this.highlightedSubjects = highlightedSubjects;
    this.data = data;
    this.score = score;
    this.snippet = snippet;
    this.lowerScore = lowerScore;
    this.upperScore = upperScore;
  }

  /**
   * Get the record id.
   *
   * @return record id
   */
  public String getRecordId() {
    return recordId;
  }

  /**
   * Setters return this so calls can be chained.
   */
  public ResultDocument setRecordId(String recordId) {
    this.recordId = recordId;
    return this;
  }

  /** Get the holding id. */
  public String getHoldingId() {
    return holdingId;
  }

  public ResultDocument setHoldingId(String holdingId) {
    this.holdingId = holdingId;
    return this;
  }

  /**
   * Get highlighted description fragments.
   *
   * @return fragments
   */
  public List<String> getHighlightedDescriptions() {
    return highlightedDescriptions;
  }

  public ResultDocument setHighlightedDescription(List<String> highlightedDescriptions) {
    this.highlightedDescriptions = highlightedDescriptions;
    return this;
  }

  /**
   * Get highlighted subject fragments.
   *
   * @return fragments
   */
  public List<String> getHighlightedSubjects() {
    return highlightedSubjects;
  }

  public ResultDocument setHighlightedSubjects(List<String> highlightedSubjects) {
    this.highlightedSubjects = highlightedSubjects;
    return this;
  }

  /**
   * Get document data.
   *
   * @return data
   */
  public String getData() {
    return data;
  }

  public ResultDocument setData(String data) {
    this.data = data;
    return this;
  }

  /**
   * The raw relevancy score for this result object.
   *
   * @return raw result score
   */
  @Override
  public double getScore() {
    return score;
  }

  public ResultDocument setScore(double score) {
    this.score = score;
    return this;
  }

  /**
   * Get the snippet text fragment.
   *
   * @return snippet text fragment
   */
  public String getSnippet() {
    return snippet;
  }

  public ResultDocument setSnippet(String snippet) {
    this.snippet = snippet;
    return this;
  }

  @Override
  public double getLowerScore() {
    return lowerScore;
  }

  public ResultDocument setLowerScore(double lowerScore) {
    this.lowerScore = lowerScore;
    return this;
  }

  @Override
  public double getUpperScore() {
    return upperScore;
  }

  public ResultDocument setUpperScore(double upperScore) {
    this.upperScore = upperScore;
    return this;
  }

  private String round(double d) {
    // new BigDecimal(double) keeps the exact binary value, and rounding to three significant
    // digits then trims it. For example, 0.1 gives "0.100" and 12345.6 gives "1.23E+4". Short
    // values are not padded, so 0.5 stays "0.5". A NaN or infinite input makes the constructor
    // throw NumberFormatException.
    BigDecimal bd = new BigDecimal(d);
    bd = bd.round(new MathContext(3));
    return bd.toString();
  }

  @Override
  public String toString() {
    // The format is id:normalized:raw. For example, score 7 with lower 2 and upper 12 prints
    // "r1:0.5:7".
    return recordId + ":" + round(normalizeScore()) + ":" + round(score);
  }
}

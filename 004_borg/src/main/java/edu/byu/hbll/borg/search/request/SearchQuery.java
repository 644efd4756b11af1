package edu.byu.hbll.borg.search.request;

import edu.byu.hbll.borg.util.NullUtil;

import java.io.Serializable;

import lombok.EqualsAndHashCode;

/** Query flat field. */
@EqualsAndHashCode(callSuper = false)
public class SearchQuery extends Query implements Cloneable, Serializable {

  private static final long serialVersionUID = 8126948139718103855L;
  protected String bool;
  protected String field;
  protected String precision;
  protected String queryTerms;

  /** Constructs an empty SearchQuery. */
  public SearchQuery() {}

  /**
   * Constructs this.
   *
   * @param bool the boolean operator
   * @param field the field
   * @param precision the precision
   * @param queryTerms the query terms
   */
  public SearchQuery(String bool, String field, String precision, String queryTerms) {
    this.bool = NullUtil.ifClear(bool, "AND");
    this.field = NullUtil.ifClear(field, "any");
    this.precision = NullUtil.ifClear(precision, "contains");
    this.queryTerms = queryTerms;
  }

  /**
   * Clones the query, used primarily for query text reconstruction.
   *
   * @return the clone
   */
  @Override
  public SearchQuery clone() {
    try {
      return (SearchQuery) super.clone();
    } catch (@SuppressWarnings("unused") CloneNotSupportedException e) {
      // This should not happen
      throw new InternalError();
    }
  }

  public String getBool() {
    return bool == null ? "" : bool;
  }

  public String getField() {
    return field == null ? "" : field;
  }

  public String getPrecision() {
    return precision == null ? "" : precision;
  }

  public String getQueryTerms() {
    return queryTerms == null ? "" : queryTerms;
  }

  public void setBool(String bool) {
    this.bool = bool;
  }

  public void setField(String field) {
    this.field = field;
  }

  public void setPrecision(String precision) {
    this.precision = precision;
  }

  public void setQueryTerms(String queryTerms) {
    this.queryTerms = queryTerms;
  }

  @Override
  public Query validate() {
    if (getQueryTerms().trim().isEmpty()) {
      return null;
    } else {
      SearchQuery clone = clone();
      clone.bool = getBool().trim();
      clone.field = getField().trim();
      clone.precision = getPrecision().trim();
      clone.queryTerms = queryTerms.trim();

      return clone;
    }
  }

  public void enhance() {
    if (queryTerms != null) {
      queryTerms = enhanceForIsbn(queryTerms);
    }
  }

  /**
   * Expands ISBN-like terms so both the hyphenated and unhyphenated forms match.
   *
   * @param query the query
   * @return the enhanced query
   */
  public static String enhanceForIsbn(String query) {
    StringBuilder builder = new StringBuilder();
    for (String term : query.split("\\s+")) {
      if (term.replaceAll("-", "").matches("(?i)^\\d{9}(\\d{3})?(\\d|X)$")) {
        builder.append("( " + term + " OR " + term.replaceAll("-", "") + " )");
      } else {
        builder.append(term);
      }

      builder.append(" ");
    }

    return builder.toString().trim();
  }

  @Override
  public String getKey() {
    return getField();
  }
}

/*
 * A facet range filter whose validate returns a new copy with the key and bounds trimmed, or null
 * when the key is blank or both bounds are empty.
 */
package edu.byu.hbll.borg.search.request;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/** Limits a search to documents whose facet value lies between lower and upper. */
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class FacetRangeQuery extends Query implements Cloneable, Serializable {

  private static final long serialVersionUID = 1L;
  protected String key;
  protected String lower;
  protected String upper;

  @Override
  public Query validate() {
    // A null bound counts as empty, so lower "10" with upper null validates to ("10", "").
    String lowerValue = lower == null ? "" : lower.trim();
    String upperValue = upper == null ? "" : upper.trim();
    // && binds tighter than ||, so this condition means a blank key, or both bounds empty.
    if (key == null || key.trim().isEmpty() || lowerValue.isEmpty() && upperValue.isEmpty()) {
      return null;
    }
    return new FacetRangeQuery(key.trim(), lowerValue, upperValue);
  }
}

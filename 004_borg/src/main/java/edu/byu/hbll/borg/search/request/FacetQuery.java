/*
 * A facet filter whose validate returns a new trimmed copy, or null when the key is blank or no
 * values remain. clone gives the copy its own value list.
 */
package edu.byu.hbll.borg.search.request;

import edu.byu.hbll.borg.util.CollUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/** Limits a search to documents having one of the values of a facet. */
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class FacetQuery extends Query implements Cloneable, Serializable {

  private static final long serialVersionUID = 1L;
  protected String key;
  protected List<String> value = new ArrayList<>();

  @Override
  public FacetQuery clone() {
    try {
      FacetQuery clone = (FacetQuery) super.clone();
      // super.clone shares the list, so it is copied here to keep edits to the clone from reaching
      // this query.
      clone.value = new ArrayList<>(value);
      return clone;
    } catch (CloneNotSupportedException e) {
      // This line is not reached, since the class is Cloneable.
      throw new InternalError();
    }
  }

  @Override
  public Query validate() {
    // If CollUtil.trim leaves no values, the query is dropped.
    List<String> values = CollUtil.trim(value);
    if (key == null || key.trim().isEmpty() || values.isEmpty()) {
      return null;
    }
    // This query is left unchanged.
    return new FacetQuery(key.trim(), values);
  }
}

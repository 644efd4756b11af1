/*
 * Gathers one harvest page: documents are appended through chainable add calls, while the cursor
 * and the more flag are set separately and read back through their getters.
 */
package edu.byu.hbll.box;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** One page of a harvest: its documents, the cursor after it and whether more follow. */
public class HarvestResult {

  private List<BoxDocument> documents = new ArrayList<>();

  /**
   * Starts as an empty JSON object, so a result whose cursor is never set still returns a non-null
   * cursor.
   */
  private ObjectNode cursor = JsonNodeFactory.instance.objectNode();

  /**
   * Defaults to false, so a page where setMore is never called reads as the last one.
   */
  private boolean more;

  public HarvestResult addDocuments(BoxDocument... documents) {
    return addDocuments(Arrays.asList(documents));
  }

  public HarvestResult addDocuments(Collection<? extends BoxDocument> documents) {
    // Appends in order and keeps duplicates; returning this lets add calls be chained.
    this.documents.addAll(documents);
    return this;
  }

  public List<BoxDocument> getDocuments() {
    // Returns the live list, so changes by the caller show up in this result.
    return documents;
  }

  public ObjectNode getCursor() {
    return cursor;
  }

  public void setCursor(ObjectNode cursor) {
    this.cursor = cursor;
  }

  public boolean hasMore() {
    return more;
  }

  public void setMore(boolean more) {
    this.more = more;
  }
}

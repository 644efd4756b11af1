package edu.byu.hbll.box;

import com.fasterxml.jackson.databind.node.ObjectNode;

/** The state a harvest runs from: its cursor. */
public class HarvestContext {

  private ObjectNode cursor;

  public HarvestContext(ObjectNode cursor) {
    this.cursor = cursor;
  }

  public ObjectNode getCursor() {
    return cursor;
  }

  public void setCursor(ObjectNode cursor) {
    this.cursor = cursor;
  }
}

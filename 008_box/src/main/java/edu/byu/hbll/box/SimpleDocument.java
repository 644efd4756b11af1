/*
 * Holds one document for listeners in final fields: either a deletion flag or content. Which
 * constructor is used decides which of the two is set.
 */
package edu.byu.hbll.box;

import com.fasterxml.jackson.databind.node.ObjectNode;

/** A document as listeners receive it: its source, id, and content or deletion. */
public class SimpleDocument {

  private final String sourceName;

  private final String id;

  private final boolean deleted;

  private final ObjectNode document;

  /**
   * Content stays null here even when deleted is false.
   */
  public SimpleDocument(String sourceName, String id, boolean deleted) {
    this.sourceName = sourceName;
    this.id = id;
    this.deleted = deleted;
    this.document = null;
  }

  /**
   * A document built with content is never marked deleted.
   */
  public SimpleDocument(String sourceName, String id, ObjectNode document) {
    this.sourceName = sourceName;
    this.id = id;
    this.deleted = false;
    this.document = document;
  }

  public String getSourceName() {
    return sourceName;
  }

  public String getId() {
    return id;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public ObjectNode getDocument() {
    return document;
  }
}

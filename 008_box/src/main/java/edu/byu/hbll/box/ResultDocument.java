package edu.byu.hbll.box;

import com.fasterxml.jackson.databind.node.ObjectNode;

/** A document as a processor returns it: unprocessed, deleted, or with its content. */
public class ResultDocument extends BoxDocument {

  protected ResultDocument() {}

  /**
   * Creates an unprocessed result.
   *
   * @param id the document id
   */
  public ResultDocument(String id) {
    super(id);
  }

  /**
   * Creates a deleted (or else ready and empty) result.
   *
   * @param id the document id
   * @param deleted true for deleted
   */
  public ResultDocument(String id, boolean deleted) {
    super(id);
    setDeleted(deleted);
  }

  /**
   * Creates a ready result.
   *
   * @param id the document id
   * @param document the content
   */
  public ResultDocument(String id, ObjectNode document) {
    super(id);
    setDocument(document);
  }

  @Override
  public ResultDocument clone() {
    return (ResultDocument) super.clone();
  }
}

/*
 * Carries a result document of one named source together with its cursor and its modified and
 * processed times. The source name is never allowed to be null, through each constructor except
 * the protected no-argument one and through its setter. It turns into a document id or a simple
 * document, and compares with another one on content only.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.neon.DocumentId;
import edu.byu.hbll.neon.ResultDocument;
import edu.byu.hbll.neon.SimpleDocument;

import java.time.Instant;
import java.util.Objects;

/**
 * Extends the result document by adding some additional fields including source name, cursor,
 * modified and processed.
 */
public class FullDocument extends ResultDocument {

  private String sourceName;

  private String cursor;

  /**
   * Both times default to the moment the object is built, so a new document counts as modified and
   * processed now until set otherwise.
   */
  private Instant modified = Instant.now();

  private Instant processed = Instant.now();

  protected FullDocument() {

  }

  public FullDocument(String sourceName, String id) {
    super(id);
    // A null source name throws NullPointerException here rather than failing later.
    this.sourceName = Objects.requireNonNull(sourceName);
  }

  public FullDocument(String sourceName, String id, boolean deleted) {
    super(id, deleted);
    this.sourceName = Objects.requireNonNull(sourceName);
  }

  /**
   * Copies from a clone of the given document, not from the argument itself, and sets each field
   * through its setter rather than calling a super constructor.
   */
  public FullDocument(String sourceName, ResultDocument resultDocument) {
    resultDocument = resultDocument.clone();
    this.sourceName = Objects.requireNonNull(sourceName);
    setId(resultDocument.getId());
    setDocument(resultDocument.getDocument());
    setDependencies(resultDocument.getDependencies());
    setDeleted(resultDocument.isDeleted());
    setChildDocuments(resultDocument.getChildDocuments());
    setTags(resultDocument.getTags());
  }

  public DocumentId toDocumentId() {
    return new DocumentId(sourceName, getId());
  }

  public SimpleDocument toSimpleDocument() {
    // A deleted document yields a simple document marked deleted with no body.
    if (isDeleted()) {
      return new SimpleDocument(sourceName, getId(), true);
    } else {
      // The body is deep-copied, so changes to the simple document do not reach this one.
      return new SimpleDocument(sourceName, getId(), getDocument().deepCopy());
    }
  }

  /**
   * True when any of source name, id, deleted flag, body, tags or dependencies differ; cursor,
   * modified and processed times and child documents are left out of the comparison.
   */
  public boolean isDifferent(FullDocument o) {
    // do not include modified date in compare
    return !(Objects.equals(sourceName, o.sourceName)
        && Objects.equals(getId(), o.getId())
        && Objects.equals(isDeleted(), o.isDeleted())
        && Objects.equals(getDocument(), o.getDocument())
        && Objects.equals(getTags(), o.getTags())
        && Objects.equals(getDependencies(), o.getDependencies()));
  }

  @Override
  public FullDocument clone() {
    FullDocument clone = (FullDocument) super.clone();
    return clone;
  }

  public String getSourceName() {
    return sourceName;
  }

  public void setSourceName(String sourceName) {
    this.sourceName = Objects.requireNonNull(sourceName);
  }

  public String getCursor() {
    return cursor;
  }

  public void setCursor(String cursor) {
    this.cursor = cursor;
  }

  public Instant getModified() {
    return modified;
  }

  public void setModified(Instant modified) {
    this.modified = modified;
  }

  public Instant getProcessed() {
    return processed;
  }

  public void setProcessed(Instant processed) {
    this.processed = processed;
  }
}

/*
 * Names a document by source name and id, which the public constructor requires to be non-null.
 * Because equals and hashCode use both fields, the pair can key hash sets such as a document's
 * dependencies. toString joins them with a slash.
 */
package edu.byu.hbll.box;

import java.util.Objects;

/** Names one document: the source it belongs to and its id within that source. */
public class DocumentId {

  private String sourceName;

  private String id;

  protected DocumentId() {}

  public DocumentId(String sourceName, String id) {
    this.sourceName = Objects.requireNonNull(sourceName);
    this.id = Objects.requireNonNull(id);
  }

  public String getSourceName() {
    return sourceName;
  }

  public String getId() {
    return id;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof DocumentId)) {
      return false;
    }
    DocumentId other = (DocumentId) o;
    return sourceName.equals(other.sourceName) && id.equals(other.id);
  }

  @Override
  public int hashCode() {
    return Objects.hash(sourceName, id);
  }

  @Override
  public String toString() {
    return sourceName + "/" + id;
  }
}

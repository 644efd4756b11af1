package edu.byu.hbll.box.internal.core;

import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.DocumentId;
import edu.byu.hbll.box.Facet;
import edu.byu.hbll.box.ResultDocument;
import edu.byu.hbll.box.SimpleDocument;

import java.time.Instant;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * A local cached document.
 *
 */
public class BoxDocument implements Cloneable {

  private String sourceName;

  /** The document's identifier . */
  private String id;

  /** Is the document deleted? */
  private boolean deleted;

  /** The document contents. */
  private ObjectNode document;

  /** The cursor. */
  private long cursor;

  /** The modified time. */
  private Instant modified;

  /** The processed time. */
  private Instant processed;

  /** The document's dependencies. */
  private Set<DocumentId> dependencies = new LinkedHashSet<>();

  /** The document's facets. */
  private Set<Facet> facets = new LinkedHashSet<>();

  /**
   * All fields start null or zero except dependencies and facets, which start as empty sets.
   */
  protected BoxDocument() {}

  /**
   * Constructs a missing box document.
   *
   * @param sourceName the source name
   * @param id the id of the missing document
   */
  public BoxDocument(String sourceName, String id) {
    // Modified and processed stay null, so a missing document reports not processed. Deleted stays
    // false and the cursor stays 0.
    this.sourceName = Objects.requireNonNull(sourceName);
    this.id = Objects.requireNonNull(id);
  }

  /**
   * Constructs a deleted box document.
   *
   * @param sourceName the source name
   * @param id the id of the document
   * @param deleted whether the document is deleted
   */
  public BoxDocument(String sourceName, String id, boolean deleted) {
    this.sourceName = Objects.requireNonNull(sourceName);
    this.id = Objects.requireNonNull(id);
    this.deleted = deleted;
    // Both timestamps are set, so this document counts as processed.
    modified = Instant.now();
    processed = Instant.now();
  }

  /**
   * Constructs a box document from a {@link ResultDocument} which is an in-memory document returned
   * by a processor.
   *
   * @param sourceName the source name
   * @param resultDocument the document returned by a processor
   */
  public BoxDocument(String sourceName, ResultDocument resultDocument) {
    this.sourceName = Objects.requireNonNull(sourceName);
    this.id = resultDocument.getId();
    this.document = resultDocument.getDocument();
    this.dependencies = resultDocument.getDependencies();
    this.deleted = resultDocument.isDeleted();
    this.facets = resultDocument.getFacets();
    this.modified = Instant.now();
    // An unprocessed result leaves processed null, so isProcessed stays false.
    this.processed = resultDocument.isProcessed() ? Instant.now() : null;
  }

  /**
   * Gets the document id.
   *
   * @return the id
   */
  public DocumentId toDocumentId() {
    return new DocumentId(sourceName, id);
  }

  /**
   * Gets the document as a {@link SimpleDocument} which is an in-memory document returned to the
   * system user.
   *
   * @return the document
   */
  public SimpleDocument toSimpleDocument() {
    if (deleted) {
      return new SimpleDocument(sourceName, id, true);
    } else {
      // A non-deleted document must have content here, or deepCopy throws a NullPointerException.
      // The copy keeps callers from mutating the cached content.
      return new SimpleDocument(sourceName, id, document.deepCopy());
    }
  }

  /**
   * Gets the document as a {@link ResultDocument} which is an internal processor document.
   *
   * @return the processor document
   */
  public ResultDocument toResultDocument() {
    if (deleted) {
      return new ResultDocument(id, true);
    } else {
      ResultDocument resultDocument = new ResultDocument(id, document);
      resultDocument.setDependencies(dependencies);
      resultDocument.setFacets(facets);
      // The caller gets a clone rather than the instance built from this document's own content
      // and sets.
      return resultDocument.clone();
    }
  }

  /**
   * Determines if two documents are different excluding the modified and processed dates.
   *
   * @param o the other document.
   * @return true if two documents are different, false otherwise
   */
  public boolean isDifferent(BoxDocument o) {
    // The cursor, the modified time and the processed time are not compared. Only whether the
    // document has been processed counts, so reprocessing identical content at a later time is not
    // treated as a change.
    return !Objects.equals(sourceName, o.sourceName)
        || !Objects.equals(id, o.id)
        || !Objects.equals(deleted, o.deleted)
        || !Objects.equals(this.isProcessed(), o.isProcessed())
        || !Objects.equals(document, o.document)
        || !Objects.equals(facets, o.facets)
        || !Objects.equals(dependencies, o.dependencies);
  }

  /** {@inheritDoc} */
  @Override
  public BoxDocument clone() {
    // Each clone gets its own copy of the document content, dependencies and facets, so changing
    // the clone never changes the cached original. The remaining fields are primitives, strings or
    // Instants, which can be shared.
    try {
      BoxDocument clone = (BoxDocument) super.clone();
      clone.document = document == null ? null : document.deepCopy();
      clone.dependencies = new LinkedHashSet<>(dependencies);
      clone.facets = new LinkedHashSet<>(facets);
      return clone;
    } catch (CloneNotSupportedException e) {
      // This cannot happen because the class implements Cloneable.
      throw new InternalError();
    }
  }

  /**
   * Determines if the document has been processed. If the processed date is not null then the document
   * has been processed.
   *
   * @return true if processed, false otherwise
   */
  public boolean isProcessed() {
    return processed != null;
  }

  /**
   * Gets the source name.
   *
   * @return the source name
   */
  public String getSourceName() {
    return sourceName;
  }

  /**
   * Sets the source name.
   *
   * @param sourceName the source name
   */
  public void setSourceName(String sourceName) {
    this.sourceName = sourceName;
  }

  /**
   * Gets the id.
   *
   * @return the id
   */
  public String getId() {
    return id;
  }

  /**
   * Sets the id.
   *
   * @param id the id
   */
  public void setId(String id) {
    this.id = id;
  }

  /**
   * Determines if the document is deleted.
   *
   * @return the true if this document is deleted, false otherwise
   */
  public boolean isDeleted() {
    return deleted;
  }

  /**
   * Sets if the document is deleted.
   *
   * @param deleted the true if this document is deleted, false otherwise
   */
  public void setDeleted(boolean deleted) {
    this.deleted = deleted;
  }

  /**
   * Gets the document.
   *
   * @return the document
   */
  public ObjectNode getDocument() {
    return document;
  }

  /**
   * Sets the document.
   *
   * @param document the document
   */
  public void setDocument(ObjectNode document) {
    this.document = document;
  }

  /**
   * Gets the cursor.
   *
   * @return the cursor
   */
  public long getCursor() {
    return cursor;
  }

  /**
   * Sets the cursor.
   *
   * @param cursor the cursor
   */
  public void setCursor(long cursor) {
    this.cursor = cursor;
  }

  /**
   * Gets the modified date.
   *
   * @return the modified date
   */
  public Instant getModified() {
    return modified;
  }

  /**
   * Sets the modified date.
   *
   * @param modified the modified date
   */
  public void setModified(Instant modified) {
    this.modified = modified;
  }

  /**
   * Gets the processed date.
   *
   * @return the processed date
   */
  public Instant getProcessed() {
    return processed;
  }

  /**
   * Sets the processed date.
   *
   * @param processed the processed date
   */
  public void setProcessed(Instant processed) {
    this.processed = processed;
  }

  /**
   * Gets the dependencies.
   *
   * @return the dependencies
   */
  public Set<DocumentId> getDependencies() {
    return dependencies;
  }

  /**
   * Sets the dependencies.
   *
   * @param dependencies the dependencies
   */
  public void setDependencies(Set<DocumentId> dependencies) {
    this.dependencies = dependencies;
  }

  /**
   * Gets the facets.
   *
   * @return the facets
   */
  public Set<Facet> getFacets() {
    return facets;
  }

  /**
   * Sets the facets.
   *
   * @param facets the facets
   */
  public void setFacets(Set<Facet> facets) {
    this.facets = facets;
  }

}

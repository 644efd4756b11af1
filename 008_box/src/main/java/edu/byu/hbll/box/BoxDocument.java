package edu.byu.hbll.box;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * A document of a source as box stores it: its content, its status and the metadata box keeps
 * with it (cursor, modified and processed times, dependencies and facets).
 */
public class BoxDocument implements Cloneable {

  /** Where a document stands. */
  public enum Status {
    /** Known by id only; not processed yet. */
    UNPROCESSED,
    /** Processed, with content. */
    READY,
    /** Processed and deleted at its source. */
    DELETED
  }

  private String sourceName;

  private String id;

  private Status status = Status.UNPROCESSED;

  private ObjectNode document = JsonNodeFactory.instance.objectNode();

  private Long cursor;

  private Instant modified;

  private Instant processed;

  private Set<DocumentId> dependencies = new LinkedHashSet<>();

  private Set<Facet> facets = new LinkedHashSet<>();

  protected BoxDocument() {}

  /**
   * Creates an unprocessed document.
   *
   * @param id the document id
   */
  public BoxDocument(String id) {
    this.id = Objects.requireNonNull(id);
  }

  /**
   * Creates the unprocessed document of the given source.
   *
   * @param sourceName the source name
   * @param id the document id
   */
  public BoxDocument(String sourceName, String id) {
    this(id);
    this.sourceName = Objects.requireNonNull(sourceName);
  }

  /**
   * Creates the document of the given source from a processor's result, processed now if the
   * result is.
   *
   * @param sourceName the source name
   * @param resultDocument the processor's result
   */
  public BoxDocument(String sourceName, BoxDocument resultDocument) {
    this(sourceName, resultDocument.getId());
    status = resultDocument.status;
    document = resultDocument.document.deepCopy();
    dependencies = new LinkedHashSet<>(resultDocument.dependencies);
    facets = new LinkedHashSet<>(resultDocument.facets);
    modified = Instant.now();
    processed = isProcessed() ? Instant.now() : null;
  }

  /** @return true unless the document is unprocessed */
  public boolean isProcessed() {
    return status != Status.UNPROCESSED;
  }

  /** @return true if the document is deleted */
  public boolean isDeleted() {
    return status == Status.DELETED;
  }

  /**
   * Marks the document deleted, or ready.
   *
   * @param deleted true for deleted
   */
  public void setDeleted(boolean deleted) {
    status = deleted ? Status.DELETED : Status.READY;
  }

  /**
   * Tells whether this differs from the other document in what its processor made of it; times
   * and cursor do not count.
   *
   * @param o the other document
   * @return true if they differ
   */
  public boolean isDifferent(BoxDocument o) {
    return !Objects.equals(id, o.id) || status != o.status || !Objects.equals(document, o.document)
        || !Objects.equals(facets, o.facets) || !Objects.equals(dependencies, o.dependencies);
  }

  @Override
  public BoxDocument clone() {
    try {
      BoxDocument clone = (BoxDocument) super.clone();
      clone.document = document.deepCopy();
      clone.dependencies = new LinkedHashSet<>(dependencies);
      clone.facets = new LinkedHashSet<>(facets);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e);
    }
  }

  /**
   * Adds a facet.
   *
   * @param name the facet name
   * @param value the facet value
   * @return this
   */
  public BoxDocument addFacet(String name, String value) {
    facets.add(new Facet(name, value));
    return this;
  }

  public String getSourceName() {
    return sourceName;
  }

  public String getId() {
    return id;
  }

  public BoxDocument setId(String id) {
    this.id = Objects.requireNonNull(id);
    return this;
  }

  public Status getStatus() {
    return status;
  }

  public BoxDocument setStatus(Status status) {
    this.status = Objects.requireNonNull(status);
    return this;
  }

  public ObjectNode getDocument() {
    return document;
  }

  /**
   * Sets the content, which makes the document ready.
   *
   * @param document the content
   * @return this
   */
  public BoxDocument setDocument(ObjectNode document) {
    this.document = Objects.requireNonNull(document);
    status = Status.READY;
    return this;
  }

  /** @return the position of the document in its source's harvest order, once stored */
  public Optional<Long> getCursor() {
    return Optional.ofNullable(cursor);
  }

  public void setCursor(long cursor) {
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

  public Set<DocumentId> getDependencies() {
    return dependencies;
  }

  public void setDependencies(Set<DocumentId> dependencies) {
    this.dependencies = Objects.requireNonNull(dependencies);
  }

  public Set<Facet> getFacets() {
    return facets;
  }

  public void setFacets(Set<Facet> facets) {
    this.facets = Objects.requireNonNull(facets);
  }
}

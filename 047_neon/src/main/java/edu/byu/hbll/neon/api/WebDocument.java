package edu.byu.hbll.neon.api;

import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.neon.core.FullDocument;
import edu.byu.hbll.neon.provider.JsonResponse;

import java.time.Instant;

/** A document in its full form to be returned as a JSON response. */
public class WebDocument implements JsonResponse {

  /** The id of the document. */
  private String id;

  /** The time the document was last modified. */
  private Instant modified;

  /** Whether or not the document is deleted. */
  private boolean deleted;

  /** Whether or not the document was not found. */
  private boolean notFound;

  /** The document as an ObjectNode. */
  private ObjectNode document;

  /** Default constructor. */
  public WebDocument() {}

  /**
   * Constructor taking a FullDocument.
   *
   * @param fullDocument the FullDocument
   */
  public WebDocument(final FullDocument fullDocument) {
    // Every field is read from fullDocument, so it must not be null. The deleted and notFound
    // flags are copied separately, and nothing here stops both from being true.
    id = fullDocument.getId();
    deleted = fullDocument.isDeleted();
    notFound = fullDocument.isNotFound();
    modified = fullDocument.getModified();
    // The ObjectNode is stored as returned, not copied here. Edits made later through getDocument
    // change that same node.
    document = fullDocument.getDocument();
  }

  /**
   * Gets the ID of the document.
   *
   * @return the id of the document
   */
  public String getId() {
    return id;
  }

  /**
   * Sets the ID of the document.
   *
   * @param id the id to set to
   */
  public void setId(final String id) {
    this.id = id;
  }

  /**
   * Gets whether or not the document is deleted.
   *
   * @return whether or not the document is deleted
   */
  public boolean isDeleted() {
    return deleted;
  }

  /**
   * Sets whether or not the document is deleted.
   *
   * @param deleted whether or not the document is deleted
   */
  public void setDeleted(final boolean deleted) {
    this.deleted = deleted;
  }

  /**
   * Gets whether or not the document is not found.
   *
   * @return whether or not the document is not found
   */
  public boolean isNotFound() {
    return notFound;
  }

  /**
   * Sets whether or not the document is not found.
   *
   * @param notFound whether or not the document is not found
   */
  public void setNotFound(final boolean notFound) {
    this.notFound = notFound;
  }

  /**
   * Gets the time the document was last modified.
   *
   * @return the time the document was last modified
   */
  public Instant getModified() {
    return modified;
  }

  /**
   * Sets the time the document was last modified.
   *
   * @param modified the modified time to set to
   */
  public void setModified(final Instant modified) {
    this.modified = modified;
  }

  /**
   * Gets the ObjectNode representing the document.
   *
   * @return the ObjectNode representing the document
   */
  public ObjectNode getDocument() {
    // Returns the held node itself, so changes to it alter what this response serializes.
    return document;
  }

  /**
   * Sets the ObjectNode representing the document.
   *
   * @param document the ObjectNode to set to
   */
  public void setDocument(final ObjectNode document) {
    this.document = document;
  }
}

package edu.byu.hbll.box.rs;

import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.BoxDocument;

/** Represents DTO for a parsed JSON document. */
public class WebDocument {

  /** Writes the box metadata; one for all, as each holds an object mapper. */
  private static final FullDocumentWriter writer = new FullDocumentWriter();

  /*
   * The document.
   */
  private BoxDocument document;

  /**
   * False unless a constructor or setter sets it.
   */
  private boolean includeMetadata;

  public WebDocument() {
  }

  /**
   * Leaves metadata off; the POST response is built this way.
   */
  public WebDocument(BoxDocument document) {
    this(document, false);
  }

  public WebDocument(BoxDocument document, boolean includeMetadata) {
    this.document = document;
    this.includeMetadata = includeMetadata;
  }

  public BoxDocument getDocument() {
    return document;
  }

  public void setDocument(BoxDocument document) {
    this.document = document;
  }

  public boolean isIncludeMetadata() {
    return includeMetadata;
  }

  public void setIncludeMetadata(boolean includeMetadata) {
    this.includeMetadata = includeMetadata;
  }

  /**
   * Writes the document as a response holds it: its body, with its box metadata under "@box" when
   * metadata is included.
   *
   * @return the json
   */
  @JsonValue
  public ObjectNode toJson() {
    if (includeMetadata) {
      return writer.convert(document);
    }
    return document.getDocument() != null
        ? document.getDocument() : JsonNodeFactory.instance.objectNode();
  }
}

/*
 * Pairs a BoxDocument with the MetadataLevel at which it is to be presented.
 */
package edu.byu.hbll.box.internal.web;

import edu.byu.hbll.box.BoxDocument;
import edu.byu.hbll.box.MetadataLevel;

public class WebDocument {

  private BoxDocument document;

  private MetadataLevel metadataLevel;

  /**
   * Leaves both fields null until the setters fill them.
   */
  public WebDocument() {}

  /**
   * Defaults the level to MetadataLevel.NONE when no level is given.
   */
  public WebDocument(BoxDocument document) {
    this(document, MetadataLevel.NONE);
  }

  public WebDocument(BoxDocument document, MetadataLevel metadataLevel) {
    this.document = document;
    this.metadataLevel = metadataLevel;
  }

  public BoxDocument getDocument() {
    return document;
  }

  public void setDocument(BoxDocument document) {
    this.document = document;
  }

  public MetadataLevel getMetadataLevel() {
    return metadataLevel;
  }

  public void setMetadataLevel(MetadataLevel metadataLevel) {
    this.metadataLevel = metadataLevel;
  }
}

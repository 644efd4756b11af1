package edu.byu.hbll.box.internal.spring;

import edu.byu.hbll.box.BoxDocument;

import java.util.ArrayList;
import java.util.List;

/** Wrapper class for list of documents. */
public class DocumentsResponse {
  /**
   * Starts empty, so a response never set still returns a list rather than null.
   */
  private List<BoxDocument> documents = new ArrayList<BoxDocument>();

  /**
   * Gets list of documents.
   *
   * @return list of documents
   */
  public List<BoxDocument> getDocuments() {
    return documents;
  }

  /**
   * Sets list of documents.
   *
   * @param documents list of documents
   */
  public void setDocuments(List<BoxDocument> documents) {
    // Keeps the given reference as is, so a null argument is stored.
    this.documents = documents;
  }
}

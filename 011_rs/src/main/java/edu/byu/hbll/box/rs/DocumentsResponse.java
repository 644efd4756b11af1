package edu.byu.hbll.box.rs;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents DTO for a list of JSON documents.
 */
public class DocumentsResponse {

  /**
   * Starts as an empty list so callers can add to it directly, and an empty result is written as
   * an empty list.
   */
  private List<WebDocument> documents = new ArrayList<>();

  public List<WebDocument> getDocuments() {
    return documents;
  }

  public void setDocuments(List<WebDocument> documents) {
    this.documents = documents;
  }
}

/*
 * Holds a response's WebDocument list, starting empty so a response without documents carries an
 * empty list rather than null.
 */
package edu.byu.hbll.box.internal.web;

import java.util.ArrayList;
import java.util.List;

public class DocumentsResponse {

  private List<WebDocument> documents = new ArrayList<WebDocument>();

  public List<WebDocument> getDocuments() {
    return documents;
  }

  public void setDocuments(List<WebDocument> documents) {
    this.documents = documents;
  }
}

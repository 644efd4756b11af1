/*
 * Wraps a list of documents as the JSON body of a direct multi-id fetch.
 */
package edu.byu.hbll.neon.service;

import edu.byu.hbll.neon.core.FullDocument;
import edu.byu.hbll.neon.provider.JsonResponse;

import java.util.ArrayList;
import java.util.List;

public class DocumentsResponse implements JsonResponse {

  private List<FullDocument> documents = new ArrayList<>();

  public List<FullDocument> getDocuments() {
    return documents;
  }

  public void setDocuments(List<FullDocument> documents) {
    this.documents = documents;
  }
}

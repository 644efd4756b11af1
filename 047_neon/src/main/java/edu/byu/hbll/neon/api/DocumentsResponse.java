/*
 * Holds the documents returned for a request with explicit ids. DocumentService appends each
 * document the handler returned, in order, and sends the object as the response entity.
 */
package edu.byu.hbll.neon.api;

import edu.byu.hbll.neon.core.FullDocument;
import edu.byu.hbll.neon.provider.JsonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of full documents.
 */
public class DocumentsResponse implements JsonResponse {

  /**
   * Starts empty rather than null, so callers can add to it at once.
   */
  private List<FullDocument> documents = new ArrayList<>();

  public List<FullDocument> getDocuments() {
    return documents;
  }

  public void setDocuments(List<FullDocument> documents) {
    this.documents = documents;
  }

}

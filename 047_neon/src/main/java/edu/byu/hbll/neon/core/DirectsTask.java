/*
 * Splits a multi-document request into per-id requests and seeds the result list with one id-only
 * FullDocument per request, in split order.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Enrich;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.Result;
import edu.byu.hbll.neon.NeonConfiguration;

import java.util.List;

public class DirectsTask {

  @Property
  private NeonConfiguration config;

  @Call
  public List<DocumentRequest> call(DocumentsRequest request) {
    return request.split();
  }

  @Enrich
  public void enrich(List<FullDocument> documents,
      @Result List<DocumentRequest> requests) {

    // These placeholders give every position a slot that DirectTask.enrich can replace with set;
    // set on an empty ArrayList would throw IndexOutOfBoundsException.
    for (DocumentRequest request : requests) {
      FullDocument fullDocument = new FullDocument();
      fullDocument.setId(request.getId());
      documents.add(fullDocument);
    }

  }

}

package edu.byu.hbll.neon.service;

import edu.byu.hbll.neon.core.FullDocument;
import edu.byu.hbll.neon.provider.JsonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON body of a harvest page: its documents, the link to the next page and whether more may
 * follow.
 */
public class HarvestResponse implements JsonResponse {

  private List<FullDocument> documents = new ArrayList<>();

  private String next;

  private boolean more;

  public List<FullDocument> getDocuments() {
    return documents;
  }

  public String getNext() {
    return next;
  }

  public void setNext(String next) {
    this.next = next;
  }

  public boolean isMore() {
    return more;
  }

  public void setMore(boolean more) {
    this.more = more;
  }
}

package edu.byu.hbll.box.rs;

import java.util.ArrayList;
import java.util.List;

/** A page of documents from a cursor on, with the cursor and the link of the next page. */
public class HarvestResponse {

  private List<WebDocument> documents = new ArrayList<>();

  private String next;

  private String cursor;

  private boolean more;

  public List<WebDocument> getDocuments() {
    return documents;
  }

  public String getNext() {
    return next;
  }

  public void setNext(String next) {
    this.next = next;
  }

  public String getCursor() {
    return cursor;
  }

  public void setCursor(String cursor) {
    this.cursor = cursor;
  }

  public boolean isMore() {
    return more;
  }

  public void setMore(boolean more) {
    this.more = more;
  }
}

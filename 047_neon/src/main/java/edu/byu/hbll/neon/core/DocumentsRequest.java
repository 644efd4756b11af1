package edu.byu.hbll.neon.core;

import java.util.ArrayList;
import java.util.List;

public class DocumentsRequest {

  private List<String> ids = new ArrayList<>();
  private boolean wait;
  private boolean process;

  private String sourceName;

  public DocumentsRequest() {}

  /**
   * Creates a request for documents of the given source; a null name means the principal source.
   *
   * @param sourceName the source name
   */
  public DocumentsRequest(String sourceName) {
    this.sourceName = sourceName;
  }

  /**
   * A new request of the given source with no ids, waiting as this one does.
   *
   * @param sourceName the source of the new request
   * @return the new request
   */
  public DocumentsRequest reuse(String sourceName) {
    DocumentsRequest request = new DocumentsRequest(sourceName);
    request.wait = wait;
    return request;
  }

  public DocumentsRequest ids(List<String> ids) {
    this.ids = new ArrayList<>(ids);
    return this;
  }

  public DocumentsRequest process() {
    return process(true);
  }

  public DocumentsRequest process(boolean process) {
    this.process = process;
    return this;
  }


  public String getSourceName() {
    return sourceName;
  }

  public void setSourceName(String sourceName) {
    this.sourceName = sourceName;
  }

  public List<String> getIds() {
    return ids;
  }

  public void setIds(List<String> ids) {
    this.ids = ids;
  }

  public boolean isWait() {
    return wait;
  }

  public void setWait(boolean wait) {
    this.wait = wait;
  }

  public boolean isProcess() {
    return process;
  }

  public void setProcess(boolean process) {
    this.process = process;
  }

}

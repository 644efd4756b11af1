package edu.byu.hbll.box.internal.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A request for documents of one source by id. */
public class DocumentsRequest {

  private String sourceName;

  private List<String> ids = new ArrayList<>();

  private boolean process;

  private boolean wait;

  private Collection<String> fields = new ArrayList<>();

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

  /** @return true to process the ids before they are answered */
  public boolean isProcess() {
    return process;
  }

  public void setProcess(boolean process) {
    this.process = process;
  }

  /** @return true to process unprocessed ids at once rather than queue them */
  public boolean isWait() {
    return wait;
  }

  public void setWait(boolean wait) {
    this.wait = wait;
  }

  public Collection<String> getFields() {
    return fields;
  }

  public void setFields(Collection<String> fields) {
    this.fields = fields;
  }
}

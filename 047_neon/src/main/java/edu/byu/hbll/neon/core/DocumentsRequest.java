package edu.byu.hbll.neon.core;

import java.util.ArrayList;
import java.util.List;

public class DocumentsRequest {

  private List<String> ids = new ArrayList<>();
  private boolean wait;
  private boolean process;

  /**
   * Positions are 0-based indexes into ids, matching the placeholders DirectsTask adds; duplicate
   * ids get separate positions.
   */
  public List<DocumentRequest> split() {

    List<DocumentRequest> requests = new ArrayList<>();
    int i = 0;

    for (String id : ids) {
      requests.add(new DocumentRequest(id, i++, this));
    }

    return requests;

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

package edu.byu.hbll.box;

import java.util.ArrayList;
import java.util.List;

/** An id to process with the stored documents it depends on. */
public class ProcessContext {

  private final String id;

  private final List<BoxDocument> dependencies;

  public ProcessContext(String id, List<BoxDocument> dependencies) {
    this.id = id;
    this.dependencies = new ArrayList<>(dependencies);
  }

  public String getId() {
    return id;
  }

  /** @return the dependencies, in the order the document names them */
  public List<BoxDocument> getDependencies() {
    return dependencies;
  }
}

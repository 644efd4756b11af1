package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Intercept;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A task to persist processed documents to a database or elsewhere. It follows the process task.
 */
@Follows(ProcessTask.class)
public class PersistTask {

  /**
   * Logger shared by all instances of this task.
   */
  static final Logger logger = LoggerFactory.getLogger(PersistTask.class);

  /**
   * Decides whether this task runs for the given document.
   * 
   * @param fullDocument the document
   * @return true to execute this task, which is the case when the document is not processed
   */
  @Intercept
  public boolean intercept(FullDocument fullDocument) {
    // Runs only for documents not yet marked processed. A processed document skips this task.
    return !fullDocument.isProcessed();
  }

  /**
   * Persists the given document. Currently does nothing.
   * 
   * @param fullDocument the document
   */
  @Call
  public void call(FullDocument fullDocument) {

  }
}

/*
 * Every ten seconds, drains the queue of pending process tasks in pages of 16 ids. Each non-empty
 * page goes to the document handler as a request with processing on and no waiting, and then each
 * of its ids is deleted from the queue. Paging stops after a short page or once preDestroy has set
 * the shutdown flag, and an exception is logged and ends the run.
 */
package edu.byu.hbll.neon.maint;

import edu.byu.hbll.neon.NeonConfiguration;
import edu.byu.hbll.neon.core.DocumentHandler;
import edu.byu.hbll.neon.core.DocumentsRequest;

import java.util.List;

import javax.annotation.PreDestroy;
import javax.ejb.Schedule;
import javax.ejb.Singleton;
import javax.ejb.Timer;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
@TransactionManagement(TransactionManagementType.BEAN)
public class DocumentProcessor {

  static final Logger logger = LoggerFactory.getLogger(DocumentProcessor.class);

  public static final int DEFAULT_BATCH_SIZE = 100;

  private volatile boolean shutdown;

  @Inject private DocumentHandler documentHandler;

  @Inject private NeonConfiguration config;

  @Schedule(second = "*/10", minute = "*", hour = "*", persistent = false)
  public void timeout(Timer timer) {
    try {

      boolean more = false;

      do {
        int limit = 16;
        List<String> ids = config.getDb().getProcessTasks(limit);
        if (!ids.isEmpty()) {
          DocumentsRequest request = new DocumentsRequest();
          request.setIds(ids);
          request.setWait(false);
          request.setProcess(true);
          documentHandler.getDocuments(request);
        }
        more = ids.size() == limit;

        // The ids are deleted only after the request, so a failing request leaves them queued for
        // the next run.
        for (String id : ids) {
          config.getDb().deleteProcess(id);
        }

      } while (!shutdown && more);

    } catch (Exception e) {
      logger.error(e.toString(), e);
    }
  }

  @PreDestroy
  public void preDestroy() {
    shutdown = true;
  }
}

/*
 * Harvests one page for a source on each process call: it reads the stored token, asks the
 * source's harvest client for the next page, stores the documents, saves the returned cursor, and
 * reports whether more pages remain so the base class keeps looping. It runs on the source's
 * harvest schedule.
 */
package edu.byu.hbll.neon.maint;

import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.neon.HarvestResult;
import edu.byu.hbll.neon.LoadDocument;
import edu.byu.hbll.neon.Source;
import edu.byu.hbll.neon.SourceDocument;
import edu.byu.hbll.neon.core.MongoDB;

import javax.ejb.ConcurrencyManagement;
import javax.ejb.ConcurrencyManagementType;
import javax.ejb.ScheduleExpression;
import javax.ejb.Singleton;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
@TransactionManagement(TransactionManagementType.BEAN)
@ConcurrencyManagement(ConcurrencyManagementType.BEAN)
public class HarvestRunner extends SourceMaintenance {

  static final Logger logger = LoggerFactory.getLogger(HarvestRunner.class);

  @Override
  public boolean process(Source source) throws Exception {

    MongoDB db = this.db.getDb();
    if (db == null) return false;

    String sourceName = source.getName();

    ObjectNode cursor = db.getToken(sourceName);

    logger.info(cursor.toString());

    HarvestResult harvestResult = source.getHarvestClient().next(cursor);

    for (SourceDocument document : harvestResult.getDocuments()) {
      LoadDocument sourceDocument = new LoadDocument(sourceName, document);
      // Only documents with a body are saved as source documents, but every document, including
      // one without a body, is recorded as a harvest document with the source's primary flag.
      if (sourceDocument.getDocument() != null) {
        db.putSourceDocument(sourceDocument);
      }
      db.putHarvestDocument(source.isPrimary(), sourceDocument);
    }

    /* Update the cursor once the batch is stored, so we can pick up where we left off. */
    db.setHarvestCursor(sourceName, harvestResult.getCursor());

    return harvestResult.hasMore();
  }

  @Override
  public ScheduleExpression getSchedule(Source source) {
    return source.getHarvestSchedule();
  }
}

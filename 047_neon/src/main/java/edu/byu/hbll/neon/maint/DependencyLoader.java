/*
 * Loads dependency documents for a source on the source's direct schedule. Each process call takes
 * up to the direct batch size of dependency ids from MongoDB, fetches them through the source's
 * direct client, and stores each one as a harvest document with its deleted flag and the source's
 * primary flag.
 */
package edu.byu.hbll.neon.maint;

import edu.byu.hbll.neon.LoadDocument;
import edu.byu.hbll.neon.Source;
import edu.byu.hbll.neon.SourceDocument;
import edu.byu.hbll.neon.core.MongoDB;

import java.util.List;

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
public class DependencyLoader extends SourceMaintenance {

  static final Logger logger = LoggerFactory.getLogger(DependencyLoader.class);

  public static final int DEFAULT_BATCH_SIZE = 100;

  @Override
  public boolean process(Source source) throws Exception {
    MongoDB db = this.db.getDb();
    // Without a database nothing is loaded, and false stops the maintenance loop.
    if (db == null) return false;

    List<String> ids = db.getDependencies(source.getName(), source.getDirectBatchSize());

    List<SourceDocument> sourceDocuments = source.getDirectClient().get(ids);

    for (SourceDocument sourceDocument : sourceDocuments) {
      LoadDocument loadDocument =
          new LoadDocument(
              source.getName(), sourceDocument.getId(), sourceDocument.getDocument());
      loadDocument.setDeleted(sourceDocument.isDeleted());
      db.putHarvestDocument(source.isPrimary(), loadDocument);
    }

    // A full batch means more ids may be waiting: with a batch size of 100, getting 100 ids
    // returns true and the loop calls again, while 60 ids returns false.
    return ids.size() == source.getDirectBatchSize();
  }

  @Override
  public ScheduleExpression getSchedule(Source source) {
    return source.getDirectSchedule();
  }
}

/*
 * Turns one batch of documents into a single SolrClient add call and gives back one response entry
 * per document, the shape BatchRunnable.run returns.
 */
package edu.byu.hbll.solr.batch;

import edu.byu.hbll.misc.BatchRunnable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.UpdateResponse;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A batch runnable that submits batches of solr documents to a solr client.
 */
public class BatcherRunnable implements BatchRunnable<SolrInputDocument, UpdateResponse> {

  private static final Logger logger = LoggerFactory.getLogger(BatcherRunnable.class);

  private SolrClient client;

  /**
   * Constructor.
   *
   * @param client
   *          solr client used to submit documents
   */
  BatcherRunnable(SolrClient client) {
    Objects.requireNonNull(client);
    this.client = client;
  }

  @Override
  public List<UpdateResponse> run(List<SolrInputDocument> docs) {
    UpdateResponse response = null;
    try {
      // The whole batch goes to Solr in one request, so all documents share one UpdateResponse.
      response = client.add(docs);
    } catch (SolrServerException | IOException e) {
      // Errors are logged, not rethrown, so response stays null.
      logger.error(e.toString(), e);
    }
    // The list has one entry per input document, each the same object; three documents give [r, r,
    // r], or [null, null, null] after a failure.
    return Collections.nCopies(docs.size(), response);
  }

}

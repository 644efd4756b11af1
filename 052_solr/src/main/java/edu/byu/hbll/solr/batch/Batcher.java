/*
 * Sends Solr documents in batches through a SolrClient by specialising BatchExecutorService to
 * document inputs and update-response results. The Builder wraps the client in a BatcherRunnable
 * and hands it to the parent builder. Its setters forward each value and return this Builder, so
 * build() yields a Batcher.
 */
package edu.byu.hbll.solr.batch;

import edu.byu.hbll.misc.BatchExecutorService;

import java.time.Duration;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.response.UpdateResponse;
import org.apache.solr.common.SolrInputDocument;

/**
 * A batch executor service that submits documents to the given solr client.
 *
 */
public final class Batcher extends BatchExecutorService<SolrInputDocument, UpdateResponse> {

  /**
   * Private, so the only way to get an instance is Builder.build(), which passes its configured
   * state to the parent constructor.
   */
  private Batcher(Builder builder) {
    super(builder);
  }

  /**
   * Please ignore this and instead use submitAll(documents).
   *
   * @deprecated Use {@link #submitAll(Collection)} instead.
   */
  @Deprecated
  public List<Future<UpdateResponse>> submitAllDocuments(
      Collection<? extends SolrInputDocument> documents) throws InterruptedException {
    // Delegates directly to the inherited submitAll with the same collection and returns its
    // futures unchanged.
    return super.submitAll(documents);
  }
  /**
   * Can be used to build a document batcher.
   */
  public static final class Builder extends BatchExecutorService.Builder {

    public Builder(SolrClient client) {
      // A new BatcherRunnable is made for each builder; its constructor rejects a null client, so
      // new Builder(null) throws NullPointerException here.
      super(new BatcherRunnable(client));
    }

    /**
     * Each setter override narrows the return type to Builder so a chain like new
     * Builder(c).batchCapacity(100).build() still returns a Batcher.
     */
    @Override
    public Builder batchCapacity(int batchCapacity) {
      super.batchCapacity(batchCapacity);
      return this;
    }

    @Override
    public Builder batchDelay(Duration batchDelay) {
      super.batchDelay(batchDelay);
      return this;
    }

    @Override
    public Builder queueCapacity(int queueCapacity) {
      super.queueCapacity(queueCapacity);
      return this;
    }
    @Override
	public Builder suspend(Duration suspend) {
      super.suspend(suspend);
	  return this;
    }

    @Override
    public Builder threadCount(int threadCount) {
      super.threadCount(threadCount);
      return this;
    }

    @Override
    public Builder threadFactory(ThreadFactory threadFactory) {
      super.threadFactory(threadFactory);
      return this;
    }

    @Override
    public Batcher build() {
      return new Batcher(this);
    }
  }
}

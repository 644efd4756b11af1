package edu.byu.hbll.solr;

import java.io.IOException;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrRequest;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.common.util.NamedList;

/**
 * A {@link SolrClient} that sends every request without a collection of its own to one collection,
 * through the client it wraps.
 */
public class CollectionSolrClient extends SolrClient {

  private static final long serialVersionUID = 1L;

  private final SolrClient client;
  private final String collection;

  /**
   * Creates the client.
   *
   * @param client the client that sends the requests
   * @param collection the default collection
   */
  public CollectionSolrClient(SolrClient client, String collection) {
    this.client = client;
    this.collection = collection;
  }

  @Override
  public NamedList<Object> request(SolrRequest<?> request, String collection)
      throws SolrServerException, IOException {
    return client.request(request, collection == null ? this.collection : collection);
  }

  @Override
  public String getDefaultCollection() {
    return collection;
  }

  @Override
  public void close() throws IOException {
    client.close();
  }
}

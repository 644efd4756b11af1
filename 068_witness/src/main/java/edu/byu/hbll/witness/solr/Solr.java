package edu.byu.hbll.witness.solr;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import edu.byu.hbll.witness.Ignorable;
import edu.byu.hbll.witness.internal.util.InternalUtils;
import edu.byu.hbll.witness.internal.util.ResourceReader;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.NoOpResponseParser;
import org.apache.solr.client.solrj.request.QueryRequest;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.util.NamedList;

/**
 * A convenience wrapper for a {@link SolrClient}, providing a few utility methods for loading
 * resources and querying.
 */
public class Solr implements Closeable {
  public static final String DEFAULT_NAME = "solr";
  private static final ObjectMapper mapper = new ObjectMapper();

  private String requestHandler = "/select";
  private SolrClient solr;

  /**
   * Creates a wrapper around the given client.
   *
   * @param solrClient the client to use
   */
  public Solr(SolrClient solrClient) {
    solr = solrClient;
  }

  /** Returns the default ignorable instances */
  public static List<Ignorable> defaultRemovals() {
    // A new list on each call, so callers may add or remove entries. QTime and _version_ differ
    // between otherwise identical runs.
    List<Ignorable> removals = new ArrayList<>();
    removals.add(new Ignorable("responseHeader", "QTime"));
    removals.add(new Ignorable("response", "docs", "_version_"));
    return removals;
  }

  /**
   * Sets the solr request handler.
   *
   * @param requestHandler the request handler
   */
  public Solr setRequestHandler(String requestHandler) {
    // Applies only to queries that name no handler of their own.
    this.requestHandler = requestHandler;
    return this;
  }

  /** Return the solr client. */
  public SolrClient getClient() {
    return solr;
  }

  /** Delete all documents. */
  public void clear() {
    try {
      solr.deleteByQuery("*:*");
      solr.commit();
    } catch (SolrServerException e) {
      throw new RuntimeException(e);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Insert all the documents in resource into solr and issue a commit */
  public void insertResource(String resourceName) {
    try {
      List<SolrInputDocument> docs = new ArrayList<>();
      JsonNode data = ResourceReader.loadYaml(resourceName);
      for (JsonNode document : data) {
        SolrInputDocument doc = new SolrInputDocument();
        for (String fieldName : InternalUtils.getFieldNames(document)) {
          doc.setField(fieldName, InternalUtils.asJavaObject(document.path(fieldName)));
        }
        docs.add(doc);
        // Documents go in batches of 100 to bound request size; e.g. 250 documents are sent as
        // 100, 100, then the remaining 50 below.
        if (docs.size() >= 100) {
          solr.add(docs);
          docs.clear();
        }
      }
      if (!docs.isEmpty()) {
        solr.add(docs);
      }
      // A single commit after all batches; it still runs when the resource holds no documents.
      solr.commit();
    } catch (SolrServerException e) {
      throw new RuntimeException(e);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Queries everything and return the JSON response as a JsonNode. */
  public JsonNode query() {
    return query("*:*");
  }

  /** Runs the given query string and returns the JSON response as a JsonNode. */
  public JsonNode query(String q) {
    return query(new SolrQuery(q));
  }

  /** Runs the given query and returns the JSON response as a JsonNode. */
  public JsonNode query(SolrQuery query) {
    try {
      // A handler already set on the query wins; otherwise the wrapper's handler is written into
      // the caller's query object, which keeps it afterwards.
      if (query.getRequestHandler() == null) {
        query.setRequestHandler(requestHandler);
      }
      QueryRequest req = new QueryRequest(query);
      NoOpResponseParser rawJsonResponseParser = new NoOpResponseParser();
      rawJsonResponseParser.setWriterType("json");
      req.setResponseParser(rawJsonResponseParser);
      NamedList<Object> resp = solr.request(req);
      // With the raw parser the whole JSON body comes back as one string under the "response" key,
      // so Jackson parses it here.
      String jsonResponse = (String) resp.get("response");
      JsonNode node = mapper.readTree(jsonResponse);
      return node;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } catch (SolrServerException e) {
      throw new RuntimeException(e);
    }
  }

  /** Return the request handler */
  public String getRequestHandler() {
    return requestHandler;
  }

  @Override
  public synchronized void close() {
    // The constructor does not check its argument, so the client may be null here.
    if (solr != null) {
      try {
        solr.close();
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }
}

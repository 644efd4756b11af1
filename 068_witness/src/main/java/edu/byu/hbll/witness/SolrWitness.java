package edu.byu.hbll.witness;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;
import edu.byu.hbll.witness.internal.util.InternalUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.experimental.SuperBuilder;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.NoOpResponseParser;
import org.apache.solr.client.solrj.request.QueryRequest;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.util.NamedList;

/**
 * The SolrWitness is a {@link Witness} but for Solr instances. The provided solrClient is closed
 * when the witness is closed.
 */
@SuperBuilder(toBuilder = true)
public class SolrWitness extends Witness implements AutoCloseable {
  private static final UncheckedObjectMapper mapper = ObjectMapperFactory.newUnchecked();

  /** The request handler to use (defaults to "/select"). */
  @Builder.Default @Getter private String requestHandler = "/select";

  /** The batch size to use to add documents to the solr collection (defaults to 100). */
  @Builder.Default @Getter private int insertBatchSize = 100;

  /**
   * A pre-configured solr client, either CloudSolrClient or HttpSolrClient, that will point to the
   * core you want to target.
   */
  @Getter private SolrClient client;

  /**
   * Creates a new builder that already ignores the response fields that change between requests.
   *
   * @return the builder
   */
  public static SolrWitnessBuilder<?, ?> builder() {
    // These fields differ between runs, so they are ignored to keep snapshots stable.
    return new SolrWitnessBuilderImpl()
        .ignore("/responseHeader/QTime")
        .ignore("/responseHeader/params/version")
        .ignore("/response/docs/*/_version_");
  }

  /** Clear the specified Solr collection. */
  public void clearCollection() {
    try {
      client.deleteByQuery("*:*");
      // Commit so the deletion is visible before the next insert or query.
      client.commit();
    } catch (SolrServerException e) {
      throw new RuntimeException(e);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Insert documents into the Solr collection.
   *
   * @param resourceName the name of the resource holding the documents
   */
  public void insertResource(String resourceName) {
    try {
      List<SolrInputDocument> docs = new ArrayList<>();
      JsonNode data = InternalUtils.readYamlResource(resourceName);
      for (JsonNode document : data) {
        SolrInputDocument doc = new SolrInputDocument();
        for (String fieldName : InternalUtils.getFieldNames(document)) {
          List<JsonNode> values = new ArrayList<>();
          JsonNode parentValue = document.path(fieldName);

          // Array values become multi-valued fields. Object values and missing fields add nothing,
          // and JSON nulls count as value nodes.
          if (parentValue.isArray()) {
            parentValue.forEach(v -> values.add(v));
          } else if (parentValue.isValueNode()) {
            values.add(parentValue);
          }

          values.forEach(v -> doc.addField(fieldName, InternalUtils.asJavaObject(v)));
        }

        docs.add(doc);

        // Send each full batch and start a new one. Because of ">=", a batch size of zero or less
        // sends every document on its own.
        if (docs.size() >= insertBatchSize) {
          client.add(docs);
          docs.clear();
        }
      }

      // Send the last partial batch. An empty resource sends nothing but still commits.
      if (!docs.isEmpty()) {
        client.add(docs);
      }

      // Commit so the inserted documents are visible to later queries and snapshots.
      client.commit();
    } catch (SolrServerException e) {
      throw new RuntimeException(e);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void testifyCollection() {
    testifyCollection(null);
  }

  public void testifyCollection(Object label) {
    testify(snapCollection(), label);
  }

  public void testifyDocument(String id) {
    testifyDocument(id, null);
  }

  public void testifyDocument(String id, Object label) {
    testify(snapDocument(id), label);
  }

  public void testifyQuery(SolrQuery query) {
    testify(query(query), null);
  }

  public void testifyQuery(SolrQuery query, Object label) {
    testify(query(query), label);
  }

  /** Snap the current solr collection. */
  public JsonNode snapCollection() {
    ObjectNode response = mapper.createObjectNode();
    response.set(
        "documents",
        query(new SolrQuery("*:*").setRows(Integer.MAX_VALUE))
            .path("response")
            .path("docs"));

    // remove all the version numbers so there is always less noise for snapshot testing
    for (JsonNode document : response.path("documents")) {
      ((ObjectNode) document).remove("_version_");
    }

    return response;
  }

  public JsonNode snapDocument(String id) {
    try {
      SolrDocument document = client.getById(id);
      // An unknown id gives a null document, so there is no _version_ to remove.
      if (document != null) {
        document.remove("_version_");
      }
      return mapper.valueToTree(document);
    } catch (SolrServerException e) {
      throw new RuntimeException(e);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Run a custom query and return the raw JSON response. */
  public JsonNode query(SolrQuery query) {
    // Work on a copy so that setting the default request handler never changes the caller's query
    // object.
    query = query.getCopy();

    try {
      // The configured handler applies only when the query does not name one itself.
      if (query.getRequestHandler() == null) {
        query.setRequestHandler(requestHandler);
      }

      QueryRequest req = new QueryRequest(query);
      // The no-op parser with the JSON writer type returns Solr's raw JSON text under the
      // "response" key, so the snapshot holds Solr's own JSON layout.
      NoOpResponseParser rawJsonResponseParser = new NoOpResponseParser();
      rawJsonResponseParser.setWriterType("json");
      req.setResponseParser(rawJsonResponseParser);

      NamedList<Object> resp = client.request(req);

      String jsonResponse = (String) resp.get("response");
      JsonNode node = mapper.readTree(jsonResponse);

      return node;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } catch (SolrServerException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void close() {
    try {
      client.close();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}

/*
 * Queries a Solr index and returns the raw JSON response for comparison. beforeAll builds the
 * client from the substituted uri. beforeEach empties the index and reloads dataPath before every
 * test. test sends the argument as q to the configured request handler and reads the reply
 * unparsed. It then removes volatile fields such as QTime and per-document _version_ before
 * pretty-printing; afterAll closes the client.
 */
package edu.byu.hbll.itme.runner;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.config.YamlLoader;
import edu.byu.hbll.itme.ItmeRunner;
import edu.byu.hbll.itme.ItmeRunnerId;
import edu.byu.hbll.itme.util.JsonUtils;
import edu.byu.hbll.itme.util.JsonUtils.JsonRemove;
import edu.byu.hbll.json.JsonField;
import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.impl.NoOpResponseParser;
import org.apache.solr.client.solrj.request.QueryRequest;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.util.NamedList;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs Solr queries.
 */
@ItmeRunnerId("solr")
public class Solr {

  private static final UncheckedObjectMapper mapper = ObjectMapperFactory.newDefault();

  /**
   * The URI of the solr server.
   */
  private String uri = "localhost:8983";

  /**
   * The default request handler.
   */
  private String requestHandler = "/select";

  /**
   * Solr client.
   */
  private HttpSolrClient solr;

  /**
   * A YAML file of data to load into the index.
   */
  private String dataPath;

  /**
   * JSON fields to remove before comparing.
   */
  private List<JsonRemove> removes = new ArrayList<>();

  public Solr() {}

  public Solr(JsonNode config) {
    try {
      mapper.readerForUpdating(this).readValue(config);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // The regex is passed along with the QTime path, since timing differs from run to run.
    removes.add(new JsonRemove("/responseHeader/QTime", "\\d+"));
    // Only _version_ on the first ten returned documents is removed; later documents keep it.
    for (int i = 0; i < 10; i++) {
      removes.add(new JsonRemove("/response/docs/" + i + "/_version_"));
    }
  }

  @BeforeClass
  public void beforeAll() throws SolrServerException {
    solr = new HttpSolrClient.Builder(ItmeRunner.sub(uri)).build();
  }

  /**
   * Clears the index and, if a data path is provided, loads the data into it.
   */
  @Before
  public void beforeEach() throws IOException, SolrServerException {
    SolrQuery query = new SolrQuery();
    query.setRequestHandler(requestHandler);
    // queryable separates an unreachable collection, which only warns, from a failure after the
    // probe succeeded, which throws.
    boolean queryable = false;
    try {
      solr.query(query);
      queryable = true;
      solr.deleteByQuery("*:*");
      if (dataPath != null) {
        List<SolrInputDocument> docs = new ArrayList<>();
        for (JsonNode document : new YamlLoader().load(Paths.get(dataPath))) {
          SolrInputDocument doc = new SolrInputDocument();
          for (JsonField field : new JsonField(document)) {
            doc.setField(field.getKey(), JsonUtils.asJavaObject(field.getValue()));
          }
          docs.add(doc);
          // The batch is flushed once it exceeds 100, i.e. in batches of 101: 250 documents are
          // sent as 101, 101, then the remaining 48.
          if (docs.size() > 100) {
            solr.add(docs);
            docs.clear();
          }
        }
        if (!docs.isEmpty()) {
          solr.add(docs);
        }
      }
      // Committing makes the delete and the new documents visible to the test's query.
      solr.commit();
    } catch (Exception e) {
      if (queryable) {
        throw new IllegalStateException("Solr collection could not be cleared or loaded", e);
      }
      System.err.println("WARN: Solr collection not queryable");
    }
  }

  /**
   * Tests a solr query against the index.
   */
  @Test
  public String test(JsonNode args) {
    // The whole argument text becomes the q parameter.
    String q = args.asText();
    try {
      // build the query
      SolrQuery query = new SolrQuery(q);
      query.setRequestHandler(requestHandler);
      QueryRequest req = new QueryRequest(query);

      // tell solrj to not parse the response
      NoOpResponseParser rawJsonResponseParser = new NoOpResponseParser();
      // With the JSON writer type and no parsing, the server's JSON text comes back as a string
      // under the "response" key.
      rawJsonResponseParser.setWriterType("json");
      req.setResponseParser(rawJsonResponseParser);

      // send the request and capture the response
      NamedList<Object> resp = solr.request(req);
      String jsonResponse = (String) resp.get("response");

      // clean up the response
      JsonNode node = mapper.readTree(jsonResponse);
      JsonUtils.remove(node, removes);
      String response = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(node);
      return response;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } catch (SolrServerException e) {
      throw new RuntimeException(e);
    }
  }

  @After
  public void afterEach() {}

  @AfterClass
  public void afterAll() {
    // A failure to close is printed rather than thrown, so teardown continues.
    try {
      solr.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }

  public String getRequestHandler() {
    return requestHandler;
  }

  public void setRequestHandler(String requestHandler) {
    this.requestHandler = requestHandler;
  }

  public HttpSolrClient getSolr() {
    return solr;
  }

  public void setSolr(HttpSolrClient solr) {
    this.solr = solr;
  }

  public String getDataPath() {
    return dataPath;
  }

  public void setDataPath(String dataPath) {
    this.dataPath = dataPath;
  }

  public List<JsonRemove> getRemoves() {
    return removes;
  }

  public void setRemoves(List<JsonRemove> removes) {
    this.removes = removes;
  }
}

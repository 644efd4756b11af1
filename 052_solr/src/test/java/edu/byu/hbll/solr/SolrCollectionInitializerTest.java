/*
 * Starts a one-node SolrCloud cluster, creates a books collection from a configset resource, and
 * indexes five JSON records through the document builder and a batcher. It then queries the stored
 * fields, runs the initializer a second time against the same cluster, and checks that the
 * documents remain and that a configset subfolder reached ZooKeeper.
 */
package edu.byu.hbll.solr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.byu.hbll.solr.batch.Batcher;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.UpdateResponse;
import org.apache.solr.cloud.MiniSolrCloudCluster;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.embedded.JettyConfig;
import org.junit.jupiter.api.Test;
import tools.jackson.databind.json.JsonMapper;

class SolrCollectionInitializerTest {

  @Test
  void initialisesACollectionAndIndexesBuiltDocumentsInBatches() throws Exception {
    // The cluster lives in a fresh temporary directory and is shut down in the finally block even
    // when an assertion fails.
    MiniSolrCloudCluster cluster = new MiniSolrCloudCluster(1, Files.createTempDirectory("solr"),
        JettyConfig.builder().build());
    try {
      String baseUri = cluster.getJettySolrRunner(0).getBaseUrl().toString();
      SolrCollectionInitializer initializer = new SolrCollectionInitializer()
          .baseUris(List.of(baseUri)).collectionName("books").configsetResourceName("configsets/books");
      try (SolrClient client = initializer.initializeHttp()) {
        JsonMapper mapper = JsonMapper.builder().build();
        SolrDocumentBuilder builder = new SolrDocumentBuilder();
        // Each record names a field called skip as excluded; the assertions below expect fields
        // renamed by value type, such as id to id_s, pages to pages_d, the tags array to tags_ss
        // and nested meta.new to meta_new_b.
        List<SolrInputDocument> docs = IntStream.range(0, 5)
            .mapToObj(i -> builder.buildSolrInputDocument(mapper.readTree("{\"id\":\"b" + i
                + "\",\"pages\":" + (100 + i) + ",\"tags\":[\"x\",\"y\"],\"meta\":{\"new\":true},"
                + "\"added\":\"2024-01-0" + (i + 1) + "T00:00:00Z\",\"skip\":\"me\"}"), List.of("skip")))
            .collect(Collectors.toList());
        Batcher batcher = new Batcher.Builder(client).batchCapacity(2).build();
        // Every returned future must yield an update response with status 0.
        for (var future : batcher.submitAll(docs)) {
          UpdateResponse response = future.get();
          assertEquals(0, response.getStatus());
        }
        batcher.shutdownAndWait();
        // The commit makes the added documents visible to the queries that follow.
        client.commit();
        SolrDocument found = client.query(new SolrQuery("pages_d:103")).getResults().get(0);
        assertEquals("b3", found.getFieldValue("id_s"));
        assertEquals(List.of("x", "y"), found.getFieldValue("tags_ss"));
        assertEquals(true, found.getFieldValue("meta_new_b"));
        assertEquals(null, found.getFieldValue("skip_s"));
        assertEquals(5, client.query(new SolrQuery("*:*")).getResults().getNumFound());
      }
      // a second initialisation uploads the configset again, with its folders, and reloads
      try (SolrClient again = initializer.initializeHttp()) {
        // A count of five shows the documents outlive reinitialising the existing collection.
        assertEquals(5, again.query(new SolrQuery("*:*")).getResults().getNumFound());
      }
      assertTrue(cluster.getZkClient().exists("/configs/books/lang/stopwords.txt", true));
    } finally {
      cluster.shutdown();
    }
  }
}

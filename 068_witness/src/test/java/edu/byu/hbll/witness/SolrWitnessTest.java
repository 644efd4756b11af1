package edu.byu.hbll.witness;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.apache.commons.io.FileUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.embedded.EmbeddedSolrServer;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.core.CoreContainer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Against an embedded Solr core. */
class SolrWitnessTest {

  @TempDir
  Path dir;

  @Test
  void documentsAreLoadedAndTestified() throws Exception {
    Path home = Files.createTempDirectory("solr");
    FileUtils.copyDirectory(Paths.get("src/test/resources/solr").toFile(), home.toFile());
    CoreContainer container = CoreContainer.createAndLoad(home);
    try (SolrWitness witness = SolrWitness.builder().client(new EmbeddedSolrServer(container, "books"))
        .directory(dir).saveQuietly(true).build()) {
      witness.insertResource("/books.yml");
      assertEquals(2, witness.query(new SolrQuery("*:*")).path("response").path("numFound").asInt());
      witness.testifyCollection();
      witness.testifyCollection();
      witness.testifyQuery(new SolrQuery("tags:sf"), "sf");
      assertEquals("Dune", witness.snapDocument("b1").path("title").asText());
      SolrInputDocument extra = new SolrInputDocument();
      extra.addField("id", "b3");
      witness.getClient().add(extra);
      witness.getClient().commit();
      assertThrows(AssertionError.class, witness::testifyCollection);
      witness.clearCollection();
      assertEquals(0, witness.query(new SolrQuery("*:*")).path("response").path("numFound").asInt());
    }
  }
}

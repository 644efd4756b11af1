/*
 * Loads an embedded Solr home with two cores, books and rank1books, and checks two plugin
 * behaviours: call numbers sorting by a derived sort field, and the rank core scoring with term
 * statistics from the books core. Both tests share the cores and nothing is deleted, so documents
 * added by one test remain when the other runs.
 */
package edu.byu.hbll.solrplugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.commons.io.FileUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.embedded.EmbeddedSolrServer;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.core.CoreContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SolrPluginsTest {

  private static CoreContainer container;
  private static EmbeddedSolrServer books;
  private static EmbeddedSolrServer rank;

  @BeforeAll
  static void start() throws Exception {
    Path home = Files.createTempDirectory("solr");
    // The test resources are copied to a temporary directory so the cores write their indexes
    // outside the source tree.
    FileUtils.copyDirectory(Paths.get("src/test/resources/solr").toFile(), home.toFile());
    container = CoreContainer.createAndLoad(home);
    books = new EmbeddedSolrServer(container, "books");
    rank = new EmbeddedSolrServer(container, "rank1books");
  }

  @AfterAll
  static void stop() throws Exception {
    container.shutdown();
  }

  /**
   * Builds a document from the given id, title and call number; the rank test passes a null call
   * number.
   */
  private static SolrInputDocument doc(String id, String title, String callNumber) {
    SolrInputDocument doc = new SolrInputDocument();
    doc.addField("id", id);
    doc.addField("title", title);
    doc.addField("callnumber", callNumber);
    return doc;
  }

  @Test
  void callNumbersSortByTheirSortKeys() throws Exception {
    books.add(List.of(doc("1", "b", "QA76.8 .A1"), doc("2", "b", "QA9 .B2"),
        doc("3", "b", "QA76.73 .J38"), doc("4", "b", "610.9 B23")));
    books.commit();
    SolrQuery query = new SolrQuery("title:b").setSort("callnumber_sort", SolrQuery.ORDER.asc);
    List<String> order = books.query(query).getResults().stream()
        .map(d -> (String) d.getFieldValue("callnumber")).collect(Collectors.toList());
    // Dewey 610.9 sorts first, QA9 precedes QA76.73, and QA76.73 precedes QA76.8, so class numbers
    // compare by value rather than character by character.
    assertEquals(List.of("610.9 B23", "QA9 .B2", "QA76.73 .J38", "QA76.8 .A1"), order);
  }

  @Test
  void rankCoreScoresWithTheParentCoresIdf() throws Exception {
    books.add(Stream.of("dune", "x", "x", "x", "x", "x", "x", "x", "x", "x")
        .map(t -> doc("p" + t.hashCode() + Math.random(), t, null)).collect(Collectors.toList()));
    books.commit();
    rank.add(List.of(doc("r1", "dune", null), doc("r2", "dune", null)));
    rank.commit();

    float own = score(rank, "title:dune");
    float parent = score(books, "title:dune OR title:missing");
    // The extra clauses name terms no document holds, so only the dune clause adds to each score.
    float ranked = score(rank, "title:dune OR title:none");
    // the parent core's idf of "dune" is larger than the rank core's own
    assertEquals(true, parent > own);
    assertEquals(parent, ranked, 0.0001f);
  }

  private static float score(EmbeddedSolrServer server, String q) throws Exception {
    SolrDocument first = server.query(new SolrQuery(q).setFields("id", "score")).getResults().get(0);
    return (Float) first.getFieldValue("score");
  }
}

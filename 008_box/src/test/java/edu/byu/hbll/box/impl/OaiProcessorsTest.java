/*
 * Runs OaiDirectProcessor and OaiHarvestProcessor against a JDK HttpServer on a free loopback port
 * that answers fixed OAI-PMH XML chosen by the request's query string. The direct test fetches one
 * live and one deleted record by GetRecord. The harvest test starts a ListRecords run limited to
 * the set "maps" and follows a resumption token to a second page. The server starts once before
 * all tests and stops after them.
 */
package edu.byu.hbll.box.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;
import edu.byu.hbll.box.BoxDocument;
import edu.byu.hbll.box.HarvestResult;
import edu.byu.hbll.box.ProcessContext;
import edu.byu.hbll.box.ResultDocument;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The OAI-PMH processors against a small responder on 127.0.0.1 serving the XML below. */
class OaiProcessorsTest {

  private static final String HEAD = "<OAI-PMH xmlns=\"http://www.openarchives.org/OAI/2.0/\">";

  /**
   * A non-null status becomes a header attribute and drops the metadata: record("oai:2",
   * "deleted", "maps") has no title, while record("oai:1", null, "maps") carries the title "Title
   * oai:1".
   */
  private static String record(String id, String status, String set) {
    return "<record><header" + (status == null ? "" : " status=\"" + status + "\"") + "><identifier>"
        + id + "</identifier><setSpec>" + set + "</setSpec></header>"
        + (status == null ? "<metadata><title>Title " + id + "</title></metadata>" : "") + "</record>";
  }

  /**
   * Keys are whole query strings, so a request whose parameters differ in value or order gets the
   * badArgument error instead.
   */
  private static final Map<String, String> RESPONSES = Map.of(
      "verb=GetRecord&identifier=oai:1&metadataPrefix=oai_dc",
      HEAD + "<GetRecord>" + record("oai:1", null, "maps") + "</GetRecord></OAI-PMH>",
      "verb=GetRecord&identifier=oai:2&metadataPrefix=oai_dc",
      HEAD + "<GetRecord>" + record("oai:2", "deleted", "maps") + "</GetRecord></OAI-PMH>",
      "verb=ListRecords&resumptionToken=page2",
      HEAD + "<ListRecords>" + record("oai:3", "deleted", "maps") + "</ListRecords></OAI-PMH>");

  /**
   * oai:9 is in set "other", so a harvest limited to "maps" must return only oai:1 from this page;
   * the token "page2" leads to the ListRecords entry of RESPONSES.
   */
  private static final String FIRST_PAGE = HEAD + "<ListRecords>" + record("oai:1", null, "maps")
      + record("oai:9", null, "other") + "<resumptionToken>page2</resumptionToken></ListRecords></OAI-PMH>";

  private static HttpServer server;
  private static String uri;

  @BeforeAll
  static void start() throws Exception {
    // Port 0 lets the system pick a free port, read back when the URI is built.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/oai", exchange -> {
      String query = exchange.getRequestURI().getQuery();
      // ListRecords with a from parameter is matched by prefix, so any from value gets the first
      // page; all other queries need an exact match.
      String body = query.startsWith("verb=ListRecords&from=") ? FIRST_PAGE : RESPONSES.get(query);
      // Unknown queries still get status 200 with an error element in the body, which is how
      // OAI-PMH reports errors.
      byte[] bytes = (body == null ? HEAD + "<error code=\"badArgument\">" + query + "</error></OAI-PMH>"
          : body).getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "text/xml");
      // The length is the byte count of the UTF-8 body, not its character count.
      exchange.sendResponseHeaders(200, bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    server.start();
    uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/oai";
  }

  @AfterAll
  static void stop() {
    server.stop(0);
  }

  @Test
  void theDirectProcessorGetsRecordsAndDeletions() throws Exception {
    OaiDirectProcessor processor = new OaiDirectProcessor(uri);
    List<ResultDocument> results = processor.process(
        List.of(new ProcessContext("oai:1", List.of()), new ProcessContext("oai:2", List.of())));
    assertEquals(BoxDocument.Status.READY, results.get(0).getStatus());
    assertTrue(results.get(0).getDocument().toString().contains("Title oai:1"));
    assertTrue(results.get(1).isDeleted());
  }

  @Test
  void theHarvestProcessorFollowsResumptionTokensAndSets() throws Exception {
    OaiHarvestProcessor processor = new OaiHarvestProcessor();
    ObjectNode config = JsonNodeFactory.instance.objectNode().put("uri", uri);
    config.putArray("sets").add("maps");
    processor.postConstruct(config);

    // An empty cursor starts the harvest; the server answers with FIRST_PAGE only if the request
    // carries a from parameter.
    HarvestResult first = processor.next(JsonNodeFactory.instance.objectNode());
    assertEquals(List.of("oai:1"), first.getDocuments().stream().map(BoxDocument::getId).toList());
    assertTrue(first.hasMore());
    assertEquals("page2", first.getCursor().path("resumptionToken").asText());

    // The returned cursor sends the resumption token, and the server answers with the page holding
    // the deleted oai:3 and no token, so hasMore is false.
    HarvestResult second = processor.next(first.getCursor());
    assertTrue(second.getDocuments().get(0).isDeleted());
    assertFalse(second.hasMore());
  }
}

/*
 * Starts two BoxApplication contexts on free ports, plus a loopback OAI stub, and drives them over
 * HTTP, the box clients and a WebSocket. "books" is the principal source, processed by
 * TitleProcessor. The reader context declares the sources mirror, direct, harvested, paged and
 * oai, which read books through the box client processors or read the stub. All tests share the
 * books store, so each one requests its own ids to keep counts and cursors apart. The stub and
 * books must be up before reader starts.
 */
package edu.byu.hbll.box.internal.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import edu.byu.hbll.box.BoxDocument;
import edu.byu.hbll.box.BoxQuery;
import edu.byu.hbll.box.client.HttpBoxClient;
import edu.byu.hbll.box.client.SpringBoxClient;
import edu.byu.hbll.box.core.Registry;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.Session;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Two box servers started as the README starts them: "books" processes documents with a test
 * processor; the second box reads them over HTTP with the box clients.
 */
class BoxApplicationTest {

  private static final ObjectMapper mapper = new ObjectMapper();
  private static final HttpClient http = HttpClient.newHttpClient();

  private static ConfigurableApplicationContext books;
  private static ConfigurableApplicationContext reader;
  private static HttpServer oai;
  private static String booksUri;
  private static String readerUri;

  @BeforeAll
  static void start() throws Exception {
    // Every request, whatever its query, gets the same GetRecord body for oai:1.
    oai = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    oai.createContext("/oai", exchange -> {
      byte[] body = ("<OAI-PMH xmlns=\"http://www.openarchives.org/OAI/2.0/\"><GetRecord><record><header>"
          + "<identifier>oai:1</identifier></header><metadata><title>Title oai</title></metadata>"
          + "</record></GetRecord></OAI-PMH>").getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "text/xml");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    oai.start();
    // server.port=0 lets Spring pick a port, read back from local.server.port; books gets only a
    // process type, so no harvest is scheduled for it.
    books = SpringApplication.run(BoxApplication.class, "--server.port=0",
        "--byuhbll.box.sources.books.principal=true",
        "--byuhbll.box.sources.books.process.type=" + TitleProcessor.class.getName());
    booksUri = "http://127.0.0.1:" + books.getEnvironment().getProperty("local.server.port");
    // Filled by String.format with a source and a section: ("mirror", "process") gives
    // --byuhbll.box.sources.mirror.process.params.baseUri=<booksUri>/box/books.
    String remote = "--byuhbll.box.sources.%s.%s.params.baseUri=" + booksUri + "/box/books";
    // Reader must start after books because its baseUri params embed booksUri.
    reader = SpringApplication.run(BoxApplication.class, "--server.port=0",
        "--byuhbll.box.sources.mirror.process.type=edu.byu.hbll.box.impl.BoxClientProcessor",
        String.format(remote, "mirror", "process"),
        "--byuhbll.box.sources.mirror.harvest.type=edu.byu.hbll.box.impl.BoxClientProcessor",
        String.format(remote, "mirror", "harvest"),
        "--byuhbll.box.sources.direct.process.type=edu.byu.hbll.box.impl.BoxDirectClient",
        String.format(remote, "direct", "process"),
        "--byuhbll.box.sources.harvested.harvest.type=edu.byu.hbll.box.impl.BoxHarvestClient",
        String.format(remote, "harvested", "harvest"),
        "--byuhbll.box.sources.paged.harvest.type=edu.byu.hbll.box.impl.BoxHarvestProcessor",
        String.format(remote, "paged", "harvest") + "/documents",
        "--byuhbll.box.sources.paged.harvest.params.limit=1",
        "--byuhbll.box.sources.oai.process.type=edu.byu.hbll.box.impl.OaiDirectProcessor",
        "--byuhbll.box.sources.oai.process.params.uri=http://127.0.0.1:"
            + oai.getAddress().getPort() + "/oai");
    readerUri = "http://127.0.0.1:" + reader.getEnvironment().getProperty("local.server.port");
  }

  @AfterAll
  static void stop() {
    // Closes in the reverse order of starting.
    reader.close();
    books.close();
    oai.stop(0);
  }

  @Test
  void documentsAreProcessedOnRequestOrQueued() throws Exception {
    // A bare ?wait turns the flag on, so the response holds the processed document with its @box
    // metadata.
    HttpResponse<String> response = get(booksUri + "/box/books/documents/2?wait");
    assertEquals(200, response.statusCode());
    JsonNode document = mapper.readTree(response.body());
    assertEquals("Title 2", document.path("title").asText());
    assertEquals("2", document.path("@box").path("id").asText());
    assertTrue(document.path("@box").path("processed").asBoolean());

    // Without wait, the first request for 3 gets 404 while 3 is queued; waitFor then polls until
    // it has been processed.
    assertEquals(404, get(booksUri + "/box/documents/3").statusCode());
    waitFor(() -> get(booksUri + "/box/documents/3").statusCode() == 200);

    // Documents come back in the order of the id params, 3 before 2.
    JsonNode byIds = mapper.readTree(get(booksUri + "/box/books/documents?id=3&id=2").body());
    assertEquals(List.of("Title 3", "Title 2"), byIds.findValuesAsText("title"));
  }

  @Test
  void documentsAreListedByCursorAndFacet() throws Exception {
    get(booksUri + "/box/books/documents?id=10&id=11&id=12&wait");

    // With limit=1, a second even document exists, so more is true and the next link must return a
    // different even id.
    JsonNode page = mapper.readTree(
        get(booksUri + "/box/books/documents?facet=shelf:even&limit=1").body());
    assertTrue(page.path("more").asBoolean());
    String first = page.path("documents").get(0).path("id").asText();
    JsonNode next = mapper.readTree(get(page.path("next").asText()).body());
    String second = next.path("documents").get(0).path("id").asText();
    assertTrue(Integer.parseInt(first) % 2 == 0 && Integer.parseInt(second) % 2 == 0);
    assertFalse(first.equals(second));

    // A from date before any processing matches everything, and the next link continues by cursor
    // without from; a date in 2100 matches nothing.
    JsonNode since = mapper.readTree(get(booksUri + "/box/books/documents?from=2000-01-01&limit=1").body());
    assertEquals(1, since.path("documents").size());
    assertFalse(since.path("next").asText().contains("from="));
    assertEquals(0, mapper.readTree(get(booksUri + "/box/books/documents?from=2100-01-01T00:00:00Z")
        .body()).path("documents").size());

    // A limit above 10000 and the unknown source "shelves" are both refused with 400.
    assertEquals(400, get(booksUri + "/box/books/documents?limit=10001").statusCode());
    assertEquals(400, get(booksUri + "/box/shelves/documents").statusCode());
  }

  @Test
  void postedDocumentsGoToThePrincipalSource() throws Exception {
    // A POST without a source name goes to the principal source, books; a body that is not a
    // document object, such as "[1]", gets 400.
    HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create(booksUri
        + "/box/documents")).header("Content-Type", "application/json")
        .POST(HttpRequest.BodyPublishers.ofString("{\"id\":\"p1\",\"title\":\"Posted\"}")).build(),
        HttpResponse.BodyHandlers.ofString());
    assertEquals(200, response.statusCode());
    JsonNode stored = mapper.readTree(get(booksUri + "/box/books/documents/p1").body());
    assertEquals("Posted", stored.path("title").asText());
    assertEquals(400, http.send(HttpRequest.newBuilder(URI.create(booksUri + "/box/documents"))
        .POST(HttpRequest.BodyPublishers.ofString("[1]")).build(),
        HttpResponse.BodyHandlers.ofString()).statusCode());
  }

  @Test
  void statsAndErrorsAreJson() throws Exception {
    get(booksUri + "/box/books/documents/4?wait");
    JsonNode stats = mapper.readTree(get(booksUri + "/box/books/stats").body());
    // After one processed request, the direct batch count is above zero.
    assertTrue(stats.path("direct").path("batch").path("count").asLong() > 0);

    // The unmatched path falls through to Spring's error page, whose JSON status equals the HTTP
    // status; stats for an unknown source fail with 500 instead of 400.
    HttpResponse<String> missing = get(booksUri + "/nowhere");
    assertEquals(404, missing.statusCode());
    assertEquals(404, mapper.readTree(missing.body()).path("status").asInt());
    HttpResponse<String> failed = get(booksUri + "/box/shelves/stats");
    assertEquals(500, failed.statusCode());
    assertEquals(500, mapper.readTree(failed.body()).path("status").asInt());
  }

  @Test
  void clientsReadTheBox() throws Exception {
    get(booksUri + "/box/books/documents?id=20&id=21&id=22&wait");
    // Asks for READY documents on shelf "odd"; after 20–22 are processed, 21 must be among them
    // and every returned id must be odd.
    BoxQuery query = new BoxQuery().addFacet("shelf", "odd").addStatus(BoxDocument.Status.READY);
    URI uri = URI.create(booksUri + "/box/books");

    List<BoxDocument> documents =
        HttpBoxClient.builder().uri(uri).build().stream(query).collect(Collectors.toList());
    assertTrue(documents.stream().anyMatch(d -> d.getId().equals("21")));
    assertTrue(documents.stream().allMatch(d -> Integer.parseInt(d.getId()) % 2 == 1));
    // The first document's cursor must equal the one SpringBoxClient returns with limit 1, so both
    // clients start the stream at the same document.
    long cursor = documents.get(0).getCursor().get();
    assertEquals(cursor, new SpringBoxClient(uri).stream(new BoxQuery(query).setLimit(1))
        .findFirst().get().getCursor().get());
  }

  @Test
  void anotherBoxReadsThisOneOverHttp() throws Exception {
    get(booksUri + "/box/books/documents?id=30&id=31&wait");
    // "direct" reads books through BoxDirectClient and "mirror" through BoxClientProcessor; the
    // mirrored copy keeps its facet "odd".
    JsonNode direct = mapper.readTree(get(readerUri + "/box/direct/documents/30?wait").body());
    assertEquals("Title 30", direct.path("title").asText());
    JsonNode mirrored = mapper.readTree(get(readerUri + "/box/mirror/documents/31?wait").body());
    assertEquals("Title 31", mirrored.path("title").asText());
    assertEquals("odd", mirrored.at("/@box/facets/0/value").asText());

    // the mirror hears of the change in books and harvests it
    get(booksUri + "/box/books/documents/32?wait");
    waitFor(() -> get(readerUri + "/box/mirror/documents").body().contains("Title 32"));

    // Neither harvested nor paged has a schedule, so their harvests are started by hand; paged
    // fetches one document per page because its limit is 1.
    reader.getBean(Registry.class).triggerHarvest("harvested");
    waitFor(() -> get(readerUri + "/box/harvested/documents").body().contains("Title 32"));
    reader.getBean(Registry.class).triggerHarvest("paged");
    waitFor(() -> get(readerUri + "/box/paged/documents").body().contains("Title 32"));
  }

  @Test
  void oaiRecordsAreReadInsideTheServer() throws Exception {
    // Reader's oai source calls the stub; the body is passed as the assertion message so a failure
    // shows it.
    HttpResponse<String> response = get(readerUri + "/box/oai/documents/oai:1?wait");
    assertEquals(200, response.statusCode(), response.body());
    assertTrue(response.body().contains("Title oai"));
  }

  @Test
  void changesOfThePrincipalSourceAreAnnounced() throws Exception {
    BlockingQueue<String> messages = new LinkedBlockingQueue<>();
    // Listens on the principal source's path before document 40 is requested; each text message
    // goes into the queue.
    Session session = ContainerProvider.getWebSocketContainer().connectToServer(new Endpoint() {
      @Override
      public void onOpen(Session session, EndpointConfig config) {
        session.addMessageHandler(String.class, messages::add);
      }
    }, ClientEndpointConfig.Builder.create().build(),
        URI.create(booksUri.replace("http", "ws") + "/box/updates"));
    get(booksUri + "/box/documents/40?wait");
    // poll waits up to 10 seconds and returns null on a timeout, which fails the comparison.
    assertEquals("updated", messages.poll(10, TimeUnit.SECONDS));
    session.close();
  }

  /**
   * Wraps checked exceptions so get can be called inside BooleanSupplier lambdas.
   */
  private static HttpResponse<String> get(String uri) {
    try {
      return http.send(HttpRequest.newBuilder(URI.create(uri)).build(),
          HttpResponse.BodyHandlers.ofString());
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Polls up to 100 times, 100 ms apart (about 10 seconds), then checks once more so that a
   * timeout fails the test.
   */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}

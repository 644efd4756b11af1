/*
 * Runs DacapoClient against a StubServer whose routes answer with canned JSON. It checks
 * transaction paging through next links, enum and instant mapping, call-number sort keys, item
 * lookup, statistics, record modifications and how an HTTP error surfaces. The stub's routes also
 * check that the client sends credentials and filter parameters, by answering differently
 * depending on the header and the query.
 */
package edu.byu.hbll.dacapo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.byu.hbll.dacapo.client.model.Action;
import edu.byu.hbll.dacapo.client.model.Aggregation;
import edu.byu.hbll.dacapo.client.model.Page;
import edu.byu.hbll.dacapo.client.model.RecordModificationFilter;
import edu.byu.hbll.dacapo.client.model.StatisticsFilter;
import edu.byu.hbll.dacapo.client.model.Transaction;
import edu.byu.hbll.dacapo.client.model.TransactionFilter;
import java.time.Instant;
import java.util.Base64;
import org.junit.jupiter.api.Test;
import stubs.StubServer;
import stubs.StubServer.Response;

/** The client against a stand-in Dacapo server answering in 022's representation shapes. */
class DacapoClientTest {

  @Test
  void readsRecordsPagesAndStatistics() throws Exception {
    // The exact Basic header for svc:pw; the transaction route answers 401 whenever the request's
    // header differs.
    String auth = "Basic " + Base64.getEncoder().encodeToString("svc:pw".getBytes());
    try (StubServer dacapo = new StubServer()) {
      String item = "{\"itemId\":\"31234\",\"callNumber\":{\"value\":\"QA76.73 .J38\"},\"catalogKey\":\"101\"}";
      // A request without previousId gets t1 and t2 plus a next link that carries previousId=t2
      // and the same itemId. The follow-up gets t3 with an empty links object, so its page has no
      // next.
      dacapo.route("GET", "/transaction", r -> !auth.equals(r.header("Authorization"))
          ? Response.json(401, "{}")
          : r.query.get("previousId") == null
              ? Response.json(200, "{\"transactions\":[{\"id\":\"t1\",\"action\":\"charge\",\"timestamp\":"
                  + "\"2024-01-15T10:30:00Z\",\"item\":" + item + "},{\"id\":\"t2\",\"action\":\"change_due_date\"}],"
                  + "\"links\":{\"next\":\"" + dacapo.uri("/transaction?previousId=t2&itemId=" + r.query.get("itemId")) + "\"}}")
              : Response.json(200, "{\"transactions\":[{\"id\":\"t3\",\"action\":\"renew\"}],\"links\":{}}"));
      dacapo.route("GET", "/item/31234", r -> Response.json(200, item));
      // The route answers with one entry only when the query has aggregation=monthly, so getting
      // value 3 shows that Aggregation.MONTHLY is sent as monthly.
      dacapo.route("GET", "/statistics", r -> Response.json(200, "monthly".equals(r.query.get("aggregation"))
          ? "{\"statistics\":[{\"period\":\"2024-01\",\"value\":3}]}" : "{\"statistics\":[]}"));
      // Echoes cursorStart back as the cursor, so reading 7 back shows the filter's cursorStart
      // reached the query string.
      dacapo.route("GET", "/recordmodification", r -> Response.json(200,
          "{\"recordModifications\":[{\"cursor\":" + r.query.get("cursorStart") + ",\"catalogKey\":\"101\"}]}"));

      DacapoClient client = DacapoClient.builder().baseUri(dacapo.uri("/")).user("svc").password("pw").build();
      Page<Transaction> page = client.getTransactions(TransactionFilter.builder().itemId("31234").build());
      // The text change_due_date maps to the CHANGE_DUE_DATE constant.
      assertEquals(Action.CHANGE_DUE_DATE, page.getData().get(1).getAction());
      assertEquals(Instant.parse("2024-01-15T10:30:00Z"), page.getData().get(0).getTimestamp());
      // The parsed call number QA76.73 .J38 gives the normalized sort key qa000076.73 j38/.
      assertEquals("qa000076.73 j38/", page.getData().get(0).getItem().getCallNumber().sortKey());
      Page<Transaction> last = client.nextPage(page).get();
      assertEquals("t3", last.getData().get(0).getId());
      // A page with no next link gives an empty Optional.
      assertFalse(client.nextPage(last).isPresent());

      assertEquals("101", client.getItem("31234").getCatalogKey());
      assertEquals(3, client.getStatistics(StatisticsFilter.builder().itemId("31234")
          .aggregation(Aggregation.MONTHLY).build()).get(0).getValue());
      assertEquals(7L, client.getRecordModifications(RecordModificationFilter.builder().cursorStart(7L).build())
          .getData().get(0).getCursor());

      // A client built without user and password doesn't send the expected header, so the stub
      // returns 401, which surfaces as a DacapoClientException carrying that status.
      DacapoClientException e = assertThrows(DacapoClientException.class, () -> DacapoClient.builder()
          .baseUri(dacapo.uri("/")).build().getTransactions(TransactionFilter.ALL));
      assertEquals(401, e.getStatus());
    }
  }
}

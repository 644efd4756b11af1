/*
 * Test harvester that invents pages of documents with sequential numeric ids. It keeps its page
 * count in the cursor it returns.
 */
package edu.byu.hbll.neon.war;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.neon.HarvestProcessor;
import edu.byu.hbll.neon.HarvestResult;
import edu.byu.hbll.neon.ResultDocument;

public class TestHarvester implements HarvestProcessor {

  private int cap;
  private int pageSize;

  @Override
  public void postConstruct(JsonNode config) {
    cap = config.path("cap").asInt(100);
    pageSize = config.path("pageSize").asInt(2);
  }

  @Override
  public HarvestResult next(ObjectNode cursor) throws Exception {
    HarvestResult result = new HarvestResult();

    // Page n yields ids n*pageSize+1 through (n+1)*pageSize; with pageSize 2, page 0 gives 1 and
    // 2.
    int runs = cursor.path("runs").asInt(0);
    int idStart = (runs * pageSize) + 1;

    // Once runs reaches cap, the page has no documents and more is left unset.
    if (runs < cap) {
      for (int i = idStart; i < idStart + pageSize; i++) {
        ObjectNode document = JsonNodeFactory.instance.objectNode().put("id", i + "");
        result.addDocuments(new ResultDocument(i + "", document));
      }

      // Every third page (runs 2, 5, 8…) reports no more.
      result.setMore(runs % 3 != 2);
    }

    // Mutates the given cursor in place and returns it with the count advanced.
    result.setCursor(cursor.put("runs", runs + 1));

    return result;
  }
}

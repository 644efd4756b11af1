/*
 * Checks that CdiDirectProcessor and CdiHarvestProcessor, given only a bean class, reach the
 * matching bean of a running Weld SE container. The direct call must come back upper-cased, and
 * the harvest call must return the document named by the cursor's page. Both bean classes are
 * registered by hand with discovery disabled. Both processors are used only inside the try block,
 * while the container is open.
 */
package edu.byu.hbll.box.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import edu.byu.hbll.box.DirectProcessor;
import edu.byu.hbll.box.HarvestProcessor;
import edu.byu.hbll.box.HarvestResult;
import edu.byu.hbll.box.ProcessContext;
import edu.byu.hbll.box.ResultDocument;
import java.util.List;
import java.util.stream.Collectors;
import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.jupiter.api.Test;

/** The CDI processors hand each call to a bean of a CDI container (Weld SE). */
class CdiProcessorsTest {

  /**
   * Direct bean that puts each context id, upper-cased, into the result document, so "ab" yields
   * {"id":"AB"}; the test relies on that value to tell that this class handled the call.
   */
  public static class Upper implements DirectProcessor {
    @Override
    public List<ResultDocument> process(List<ProcessContext> contexts) {
      return contexts.stream().map(c -> new ResultDocument(c.getId(),
          JsonNodeFactory.instance.objectNode().put("id", c.getId().toUpperCase())))
          .collect(Collectors.toList());
    }
  }

  /**
   * Harvest bean that returns one document per call, named after the cursor's page, then writes
   * the next page into the same cursor node and returns it; a cursor with page 4 gives "p4" and
   * page 5, and a cursor without a page reads as 0, giving "p0".
   */
  public static class Pages implements HarvestProcessor {
    @Override
    public HarvestResult next(ObjectNode cursor) {
      HarvestResult result = new HarvestResult();
      result.addDocuments(new ResultDocument("p" + cursor.path("page").asInt(), true));
      result.setCursor(cursor.put("page", cursor.path("page").asInt() + 1));
      return result;
    }
  }

  @Test
  void callsReachTheContainersBeans() throws Exception {
    // With discovery disabled, only the two nested classes become beans; try-with-resources shuts
    // the container down after the assertions.
    try (WeldContainer container = new Weld().disableDiscovery()
        .addBeanClasses(Upper.class, Pages.class).initialize()) {
      List<ResultDocument> results = new CdiDirectProcessor(Upper.class)
          .process(List.of(new ProcessContext("ab", List.of())));
      assertEquals("AB", results.get(0).getDocument().path("id").asText());
      HarvestResult page = new CdiHarvestProcessor(Pages.class)
          .next(JsonNodeFactory.instance.objectNode().put("page", 4));
      assertEquals("p4", page.getDocuments().get(0).getId());
    }
  }
}

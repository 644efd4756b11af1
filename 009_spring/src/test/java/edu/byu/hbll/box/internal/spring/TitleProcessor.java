package edu.byu.hbll.box.internal.spring;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import edu.byu.hbll.box.ResultDocument;
import edu.byu.hbll.box.SimpleProcessor;

import java.util.ArrayList;
import java.util.List;

/** Test processor: document "n" gets the title "Title n", filed on shelf "even" or "odd". */
public class TitleProcessor implements SimpleProcessor {

  @Override
  public List<ResultDocument> processIds(List<String> ids) {
    List<ResultDocument> results = new ArrayList<>();
    for (String id : ids) {
      ResultDocument result = new ResultDocument(id,
          JsonNodeFactory.instance.objectNode().put("id", id).put("title", "Title " + id));
      result.addFacet("shelf", Integer.parseInt(id) % 2 == 0 ? "even" : "odd");
      results.add(result);
    }
    return results;
  }
}

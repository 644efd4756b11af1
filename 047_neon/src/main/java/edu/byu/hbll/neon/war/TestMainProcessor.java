/*
 * Test processor that joins two dependency sources by id. For each context it builds a document
 * holding the ids of its "one" and "two" dependencies. It declares that it depends on "one" with
 * the same id and on "two" with the next id.
 */
package edu.byu.hbll.neon.war;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.neon.DirectProcessor;
import edu.byu.hbll.neon.DocumentId;
import edu.byu.hbll.neon.ProcessContext;
import edu.byu.hbll.neon.ResultDocument;
import edu.byu.hbll.neon.SimpleDocument;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TestMainProcessor implements DirectProcessor {

  @Override
  public List<ResultDocument> process(List<ProcessContext> contexts) {
    List<ResultDocument> resultDocuments = new ArrayList<>();

    for (ProcessContext context : contexts) {
      SimpleDocument one = context.getFirstDependency("one");
      SimpleDocument two = context.getFirstDependency("two");

      // Stays null when "one" is missing or deleted, so the result has no document for that id.
      ObjectNode document = null;

      if (one != null && !one.isDeleted()) {
        document = JsonNodeFactory.instance.objectNode();
        document.set("oneId", one.getDocument().path("id"));
      }

      // twoId is added only when oneId already exists and "two" has a document.
      if (document != null && two != null && two.getDocument() != null) {
        document.set("twoId", two.getDocument().path("id"));
      }

      Set<DocumentId> dependencies = new HashSet<>();
      dependencies.add(new DocumentId("one", context.getId()));
      // For id "5" this declares one/5 and two/6; a non-numeric id throws NumberFormatException
      // here.
      dependencies.add(new DocumentId("two", (Long.parseLong(context.getId()) + 1) + ""));

      ResultDocument resultDocument = new ResultDocument(context.getId(), document);
      resultDocument.setDependencies(dependencies);
      resultDocuments.add(resultDocument);
    }

    return resultDocuments;
  }
}

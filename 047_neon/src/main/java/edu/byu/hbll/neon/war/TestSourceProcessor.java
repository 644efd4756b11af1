/*
 * Test source processor that builds documents from numeric ids. The id's first digit, after any
 * minus sign, chooses the kind of document returned. Counters keyed by that digit persist across
 * calls, so digits 3 to 5 switch results between fetches. Non-numeric ids and leading digits 0 or
 * 6 to 9 produce nothing.
 */
package edu.byu.hbll.neon.war;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import edu.byu.hbll.neon.ResultDocument;
import edu.byu.hbll.neon.SimpleProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TestSourceProcessor implements SimpleProcessor {

  /**
   * Counts fetches per leading digit, not per id, so ids 31 and 35 share one counter; compute
   * updates it atomically across threads.
   */
  private ConcurrentHashMap<Character, Integer> requestMap = new ConcurrentHashMap<>();

  @Override
  public List<ResultDocument> processIds(List<String> ids) {
    List<ResultDocument> documents = new ArrayList<>();

    for (String id : ids) {
      try {
        // Used only to skip ids that are not valid longs; a lone "-" is skipped here as well.
        Long.parseLong(id);
      } catch (NumberFormatException e) {
        continue;
      }

      char first = id.startsWith("-") ? id.charAt(1) : id.charAt(0);
      int count = requestMap.compute(first, (k, v) -> v == null ? 1 : v + 1);

      switch (first) {
        case '1':
          documents.add(normal(id));
          break;
        case '2':
          documents.add(deleted(id));
          break;
        case '3':
          // will alternate between normal and deleted on each fetch
          documents.add(count % 2 == 1 ? normal(id) : deleted(id));
          break;
        case '4':
          // will alternate between normal and deleted on each fetch in the opposite order
          documents.add(count % 2 == 1 ? deleted(id) : normal(id));
          break;
        case '5':
          // will alternate between a document with child documents and a deleted document on each fetch
          if (count % 2 == 1) {
            ResultDocument parent = normal(id);
            documents.add(parent);

            for (int i = 0; i < 10; i++) {
              // Child ids append one digit to the parent id, so parent "5" gets children "50"
              // through "59".
              parent.getChildDocuments().add(normal(id + i));
            }
          } else {
            documents.add(deleted(id));
          }
          break;
      }
    }

    return documents;
  }

  private ResultDocument normal(String id) {
    return new ResultDocument(id, JsonNodeFactory.instance.objectNode().put("id", id));
  }

  private ResultDocument deleted(String id) {
    // Builds a document marked deleted with no content.
    return new ResultDocument(id, true);
  }
}

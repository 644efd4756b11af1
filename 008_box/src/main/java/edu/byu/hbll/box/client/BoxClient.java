package edu.byu.hbll.box.client;

import edu.byu.hbll.box.BoxDocument;
import edu.byu.hbll.box.BoxQuery;

import java.util.stream.Stream;

/** Reads the documents of a box source. */
public interface BoxClient {

  /**
   * Finds the documents of the query: those of its ids, or those from its cursor on with its
   * statuses and facets, up to its limit.
   *
   * @param query the query
   * @return the documents
   * @throws java.io.UncheckedIOException if the box cannot be read
   */
  Stream<BoxDocument> stream(BoxQuery query);
}

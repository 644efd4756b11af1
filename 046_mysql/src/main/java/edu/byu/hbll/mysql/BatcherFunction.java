package edu.byu.hbll.mysql;

import java.util.List;

/**
 * BatcherFunction prepares a query to be processed. Should there ever be a need to dynamically
 * prepare queries, that implementation should be done within the {@code prepareQuery} method. It is
 * recommended that convenience static methods such as {@code upsert} be used at construction time.
 */
@FunctionalInterface
public interface BatcherFunction {

  /**
   * Prepares a query to be processed.
   *
   * @param values the values that make up the query. These are the same values that will be
   *     inserted into the query through the prepared statement.
   * @return the query to be processed.
   */
  String prepareQuery(List<? extends Object> values);
}

package edu.byu.hbll.person.client.model.queries;

import org.springframework.util.MultiValueMap;

/** Options of a query, sent as query parameters. */
public interface QueryOptions {

  /**
   * Returns the options as query parameters.
   *
   * @return the parameters
   */
  MultiValueMap<String, String> toQueryParams();
}

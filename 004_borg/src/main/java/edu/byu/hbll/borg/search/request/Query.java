package edu.byu.hbll.borg.search.request;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Represents an abstract query. */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public abstract class Query implements Cloneable, Serializable {

  private static final long serialVersionUID = -3603503021542658538L;

  /**
   * Extracts searches from the query list.
   *
   * @param queries the queries
   * @return the searches
   */
  public static List<SearchQuery> getSearchQueries(List<? extends Query> queries) {
    List<SearchQuery> searchQueries = new ArrayList<>();
    for (Query query : queries) {
      if (query instanceof SearchQuery) {
        searchQueries.add((SearchQuery) query);
      }
    }
    return searchQueries;
  }

  /**
   * Extracts fqs from the query list.
   *
   * @param queries the queries
   * @return the fqs
   */
  public static List<FacetQuery> getFacetQueries(List<? extends Query> queries) {
    List<FacetQuery> facetQueries = new ArrayList<>();
    for (Query query : queries) {
      if (query instanceof FacetQuery) {
        facetQueries.add((FacetQuery) query);
      }
    }
    return facetQueries;
  }

  /**
   * Extracts facet range queries from the query list.
   *
   * @param queries the queries
   * @return the facet range queries
   */
  public static List<FacetRangeQuery> getFacetRangeQueries(List<? extends Query> queries) {
    List<FacetRangeQuery> facetRangeQueries = new ArrayList<>();
    for (Query query : queries) {
      if (query instanceof FacetRangeQuery) {
        facetRangeQueries.add((FacetRangeQuery) query);
      }
    }
    return facetRangeQueries;
  }

  /**
   * Combines together fqs of the same key.
   *
   * @param queries the queries
   * @return the combined fqs
   */
  public static Map<String, List<Query>> combineFacetQueries(List<? extends Query> queries) {
    Map<String, List<Query>> queryMap = new HashMap<>();
    for (Query query : queries) {
      if (query instanceof SearchQuery) {
        continue;
      }

      List<Query> siblings = queryMap.get(query.getKey());

      if (siblings == null) {
        siblings = new ArrayList<Query>();
        queryMap.put(query.getKey(), siblings);
      }

      siblings.add(query);
    }
    return queryMap;
  }

  /**
   * Returns the search query terms. If there are no searches or multiple searches returns null.
   *
   * @param queries the queries
   * @return the search query terms
   */
  public static String getSearchQueryTerms(List<? extends Query> queries) {
    List<SearchQuery> searchQueries = getSearchQueries(queries);
    if (searchQueries.size() == 1) {
      return searchQueries.get(0).getQueryTerms();
    } else {
      return null;
    }
  }

  /**
   * Sets the search query terms on the first search and removes any further searches.
   *
   * @param queries the queries
   * @param queryTerms the query terms
   * @return the queries
   */
  public static List<? extends Query> setSearchQueryTerms(
      List<? extends Query> queries, String queryTerms) {
    boolean found = false;
    for (Iterator<? extends Query> iterator = queries.iterator(); iterator.hasNext(); ) {
      Query query = iterator.next();
      if (query instanceof SearchQuery) {
        if (found) {
          iterator.remove();
        } else {
          ((SearchQuery) query).setQueryTerms(queryTerms);
          found = true;
        }
      }
    }
    return queries;
  }

  /**
   * Clones the query, used primarily for query text reconstruction.
   *
   * @return the clone
   */
  @Override
  public Query clone() throws CloneNotSupportedException {
    return (Query) super.clone();
  }

  // Validating means trimming appropriate fields and
  // returning null if the query shouldn't be used.
  public abstract Query validate();

  /**
   * Gets the key, i.e., partition.
   *
   * @return the key
   */
  public abstract String getKey();
}

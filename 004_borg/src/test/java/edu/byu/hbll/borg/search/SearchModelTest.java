/*
 * Checks the search model without a running service: request validation, score normalization and
 * the two orders of facet values. The sorted helper sorts a copy of the facet's values, so the
 * facet's own list keeps its order between checks.
 */
package edu.byu.hbll.borg.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.byu.hbll.borg.search.request.FacetQuery;
import edu.byu.hbll.borg.search.request.SearchQuery;
import edu.byu.hbll.borg.search.request.SearchRequest;
import edu.byu.hbll.borg.search.response.DemotedFacetValueComparator;
import edu.byu.hbll.borg.search.response.Facet;
import edu.byu.hbll.borg.search.response.FacetValue;
import edu.byu.hbll.borg.search.response.PromotedFacetValueComparator;
import edu.byu.hbll.borg.search.response.ResultDocument;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SearchModelTest {

  @Test
  void validationTrimsIdsDropsEmptyQueriesAndFillsDefaults() {
    SearchRequest request = new SearchRequest();
    // The blank id is expected to be dropped and the others trimmed and rewritten to the forms
    // asserted below.
    request.setRecordIds(Arrays.asList(" byu_unicorn123 ", "", "byulaw_unicorn5"));
    // The query with blank text is expected to be dropped, and the facet query has its field and
    // values trimmed and its empty value dropped.
    request.setQueries(new ArrayList<>(List.of(new SearchQuery("AND", "any", "contains", "  "),
        new FacetQuery(" type ", Arrays.asList(" book ", "")))));
    // A start index of 0 becomes 1, and the unset page size becomes 10.
    request.setStartIndex(0);
    SearchRequest valid = request.validate();
    assertEquals(List.of("byu123", "law5"), valid.getRecordIds());
    assertEquals(List.of(new FacetQuery("type", List.of("book"))), valid.getQueries());
    assertEquals(1, valid.getStartIndex());
    assertEquals(10, valid.getPageSize());
  }

  @Test
  void aScoreIsBlendedWithinItsSourcesRange() {
    // 7 lies halfway between 2 and 12, giving 0.5.
    assertEquals(0.5, new ResultDocument("r", "h", List.of(), List.of(), "", 7, "", 2, 12)
        .normalizeScore());
  }

  private static List<String> sorted(Facet facet, java.util.Comparator<FacetValue> comparator) {
    List<FacetValue> values = new ArrayList<>(facet.getValues());
    values.sort(comparator);
    return values.stream().map(FacetValue::getId).toList();
  }

  @Test
  void facetValuesSortNewestDateFirstElseByNameAndPromotedByOrderThenHits() {
    Facet dates = new Facet("date");
    dates.addFacet("1999", 5);
    dates.addFacet("2005", 1);
    // Date values sort newest first whatever their hits, so 2005 with 1 hit comes before 1999 with
    // 5.
    assertEquals(List.of("2005", "1999"), sorted(dates, new DemotedFacetValueComparator(dates)));

    Facet subjects = new Facet("subject");
    subjects.addFacet("physics", 1);
    subjects.addFacet("art", 2);
    subjects.addFacet("music", 9);
    // Other facets sort by name and ignore hits.
    assertEquals(List.of("art", "music", "physics"),
        sorted(subjects, new DemotedFacetValueComparator(subjects)));
    // The promoted physics comes first, then the rest by hits: music with 9 before art with 2.
    assertEquals(List.of("physics", "music", "art"),
        sorted(subjects, new PromotedFacetValueComparator(subjects, List.of("physics"))));
  }
}

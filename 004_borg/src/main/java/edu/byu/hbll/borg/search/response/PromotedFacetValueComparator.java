package edu.byu.hbll.borg.search.response;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Comparator that organizes facet values in the following order:
 *
 * <p>1) Selected values in order of selection 2) Published date 3) Hits 4) Alphabetically
 */
public class PromotedFacetValueComparator implements Comparator<FacetValue> {

  static final Logger logger = LoggerFactory.getLogger(PromotedFacetValueComparator.class);

  /*
   * Instance variables
   */
  private Facet facet;
  private List<String> orderedValues = new ArrayList<String>();

  /**
   * Constructor
   *
   * @param facet the facet
   * @param orderedValues list of selected names in the order they are applied
   */
  public PromotedFacetValueComparator(Facet facet, List<String> orderedValues) {
    this.facet = facet;
    this.orderedValues = orderedValues;
  }

  @Override
  public int compare(FacetValue o1, FacetValue o2) {
    int comparison = 0;

    // Compare based on specified order
    comparison = compareSpecifiedOrder(o1, o2);
    if (comparison != 0) {
      return comparison;
    }

    // Compare by using the facets date order
    DemotedFacetValueComparator demComp = new DemotedFacetValueComparator(facet);

    // Listed ids come first in list order. After that, the date facet goes newest first, and other
    // facets go by hits and then alphabetically.
    comparison = demComp.comparePubDate(o1, o2);
    if (comparison != 0) {
      return comparison;
    }

    // Compare based on hit counts
    comparison = compareHits(o1, o2);
    if (comparison != 0) {
      return comparison;
    }

    // If the values have the same number of hits, then order alphabetically.
    comparison = demComp.compareAlphabetical(o1, o2);
    return comparison;
  }

  /**
   * Use a pre-defined order to sort by. Values in the order come first; the rest are equal.
   *
   * @param o1 the first object
   * @param o2 the second object
   * @return a negative number, zero, or a positive number
   */
  public int compareSpecifiedOrder(FacetValue o1, FacetValue o2) {

    int index1 = this.orderedValues.indexOf(o1.getId());
    int index2 = this.orderedValues.indexOf(o2.getId());

    // Ids absent from the order map to MAX_VALUE, so they sort after listed ids and tie with each
    // other. indexOf is a linear scan, so each compare costs the length of the list.
    index1 = index1 == -1 ? Integer.MAX_VALUE : index1;
    index2 = index2 == -1 ? Integer.MAX_VALUE : index2;

    return Integer.compare(index1, index2);
  }

  /**
   * Put the object with more hits first.
   *
   * @param o1 the first object
   * @param o2 the second object
   * @return a negative number, zero, or a positive number
   */
  public int compareHits(FacetValue o1, FacetValue o2) {
    // Higher hit counts sort first. For example, o1 with 40 hits and o2 with 15 gives -25, so o1
    // comes first.
    return o2.getHits() - o1.getHits(); // get hit count & subtract higher with lower
  }
}

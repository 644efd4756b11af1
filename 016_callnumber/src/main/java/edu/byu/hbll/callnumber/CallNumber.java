package edu.byu.hbll.callnumber;

import java.io.Serializable;

/**
 * Call numbers compare through their sort keys, so ordering and equality tests rest on how each
 * implementation builds its key.
 */
public interface CallNumber extends Serializable, Comparable<CallNumber> {

  /**
   * Compares this call number with the specified call number for sorting order.
   *
   * <p>Default implementation uses {@link String#compareTo(String)} for {@link
   * CallNumber#sortKey()}.
   *
   * @param callNumber CallNumber to compare to
   */
  @Override
  default int compareTo(CallNumber callNumber) {
    // Plain string order of the two keys, so any two implementations can be compared, even across
    // classes.
    return sortKey().compareTo(callNumber.sortKey());
  }

  /**
   * Returns a sort key representing this call number string.
   *
   * <p>Unlike {@link CallNumber#toString()}, this method is <b>not</b> guaranteed to return a
   * normalized call number.
   *
   * <p>Use {@code sortKey} to test whether or not two call numbers are equal or to order call
   * numbers.
   */
  String sortKey();

}

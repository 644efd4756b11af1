package edu.byu.hbll.dacapo.common.item;

import edu.byu.hbll.callnumber.CallNumber;
import edu.byu.hbll.callnumber.CallNumberParser;

import javax.xml.bind.annotation.XmlElement;

import lombok.Getter;

/** A representation of a {@link CallNumber}. */
public class CallNumberRepresentation {
  /** The string representation of the call number. */
  @Getter @XmlElement(nillable = true)
  String value;

  /** The sort key for the call number. */
  @Getter @XmlElement(nillable = true)
  String sortKey;

  /**
   * JAXB needs a no-argument constructor to unmarshal, and it may be private.
   */
  private CallNumberRepresentation() {}

  /**
   * Constructs a CallNumberRepresentation from the given CallNumber.
   *
   * @param callNumber the call number to represent
   */
  public CallNumberRepresentation(CallNumber callNumber) {
    // callNumber must be non-null. Both fields are taken from it at construction.
    value = callNumber.toString();
    sortKey = callNumber.sortKey();
  }

  /**
   * Converts this CallNumberRepresentation to a CallNumber.
   *
   * @return this item's call number
   */
  public CallNumber toCallNumber() {
    // Only value is parsed. sortKey plays no part in the rebuilt call number.
    CallNumber callNumber = CallNumberParser.SYMPHONY_NONSTRICT.parse(value);

    return callNumber;
  }
}

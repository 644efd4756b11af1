/*
 * Closed set of item statuses; without XmlEnumValue annotations, JAXB binds each constant by its
 * exact declared name.
 */
package edu.byu.hbll.symws_client_java.services.lookupItemStatus;

/**
 * Enumeration of possible ItemStatuses.
 * 
 */
public enum ItemStatus {
  ACCOUNTABLE, AVAILABLE_SOON, BOOKED, BORROWED, CHARGED, DISPATCHED, HOLD_CANCELLED, LOST_CHARGED, HOST_SUSPENDED, INTRANSIT, ONHOLD, ONRESERVE, ONSHELF;
}

/*
 * Lists the fixed set of status values an item can take, as enum constants.
 */
package edu.byu.hbll.symws.client.model;

/** Status of an item. */
public enum ItemStatus {
  ACCOUNTABLE,
  AVAILABLE_SOON,
  BOOKED,
  BORROWED,
  CHARGED,
  DISPATCHED,
  HOLD_CANCELLED,
  LOST_CHARGED,
  HOST_SUSPENDED,
  INTRANSIT,
  ONHOLD,
  ONRESERVE,
  ONSHELF;
}

/*
 * Four patron standing values held in PatronStatusInfo.statusType.
 */
package edu.byu.hbll.symws.client.model;

public enum StatusType {
  BARRED,
  BLOCKED,
  DELINQUENT,
  OK
}

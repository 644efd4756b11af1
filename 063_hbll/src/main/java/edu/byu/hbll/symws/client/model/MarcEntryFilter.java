/*
 * Lists five named filter choices for MARC entries; the enum has no fields or logic.
 */
package edu.byu.hbll.symws.client.model;

public enum MarcEntryFilter {
  ALL,
  BRIEF,
  FULL,
  NONE,
  TEMPLATE
}

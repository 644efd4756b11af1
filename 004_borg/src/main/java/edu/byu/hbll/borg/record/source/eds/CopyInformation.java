/*
 * Holds one copy's sublocation and shelf locator as plain strings.
 */
package edu.byu.hbll.borg.record.source.eds;

public class CopyInformation {
  public String Sublocation;
  public String ShelfLocator;
}

/*
 * Holds a person's name as one full-name string.
 */
package edu.byu.hbll.borg.record.source.eds;

public class Name {
  public String NameFull;
}

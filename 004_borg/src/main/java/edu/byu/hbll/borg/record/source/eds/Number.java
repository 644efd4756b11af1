/*
 * Holds one numbering entry as a type string and value.
 */
package edu.byu.hbll.borg.record.source.eds;

public class Number {
  public String Type;
  public String Value;
}

/*
 * Holds one identifier as a type string paired with its value.
 */
package edu.byu.hbll.borg.record.source.eds;

public class Identifier {
  public String Type;
  public String Value;
}

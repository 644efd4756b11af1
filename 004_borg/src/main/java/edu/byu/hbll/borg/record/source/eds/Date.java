/*
 * Holds one date entry as strings, with its text form and type.
 */
package edu.byu.hbll.borg.record.source.eds;

public class Date {
  public String D;
  public String M;
  public String Text;
  public String Type;
  public String Y;
}

/*
 * Holds the availability value of full text as a string.
 */
package edu.byu.hbll.borg.record.source.eds;

public class Text {
  public String Availability;

}

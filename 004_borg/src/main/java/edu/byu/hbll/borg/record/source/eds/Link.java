/*
 * Holds one full-text link as a type string and URL.
 */
package edu.byu.hbll.borg.record.source.eds;

public class Link {
  public String Type;
  public String Url;
}

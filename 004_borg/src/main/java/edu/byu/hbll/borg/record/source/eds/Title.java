/*
 * Holds one title as its full text string and type.
 */
package edu.byu.hbll.borg.record.source.eds;

public class Title {
  public String TitleFull;
  public String Type;
}

/*
 * Holds one language as a code string and its text.
 */
package edu.byu.hbll.borg.record.source.eds;

public class Language {
  public String Code;
  public String Text;
}

/*
 * Holds one custom link's URL, name, category, text and mouse-over text.
 */
package edu.byu.hbll.borg.record.source.eds;

public class CustomLink {
  public String Url;
  public String Name;
  public String Category;
  public String Text;
  public String MouseOverText;
}

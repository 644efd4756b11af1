/*
 * Holds one display item as a name, label, group and data string.
 */
package edu.byu.hbll.borg.record.source.eds;

public class Item {
  public String Name;
  public String Label;
  public String Group;
  public String Data;
}

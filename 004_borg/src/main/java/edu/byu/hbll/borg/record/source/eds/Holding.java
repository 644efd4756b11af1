/*
 * Wraps the simple form of one holding for a record.
 */
package edu.byu.hbll.borg.record.source.eds;

public class Holding {
  public HoldingSimple HoldingSimple;
}

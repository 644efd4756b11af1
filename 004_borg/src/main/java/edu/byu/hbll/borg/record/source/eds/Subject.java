/*
 * Holds one subject as its full heading string and type.
 */
package edu.byu.hbll.borg.record.source.eds;

public class Subject {
  public String SubjectFull;
  public String Type;
}

/*
 * Wraps the name of a person named in a contributor relationship.
 */
package edu.byu.hbll.borg.record.source.eds;

public class PersonEntity {
  public Name Name;
}

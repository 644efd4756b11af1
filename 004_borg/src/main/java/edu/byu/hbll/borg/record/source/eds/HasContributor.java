/*
 * Links a relationship entry to the person who contributed to it.
 */
package edu.byu.hbll.borg.record.source.eds;

public class HasContributor {
  public PersonEntity PersonEntity;
}

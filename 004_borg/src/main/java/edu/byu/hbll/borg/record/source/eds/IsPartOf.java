/*
 * Points to the bibliographic entity of the work containing this one.
 */
package edu.byu.hbll.borg.record.source.eds;

public class IsPartOf {
  public BibEntity BibEntity;
}

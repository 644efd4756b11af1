/*
 * Pairs a bibliographic entity with its contributor and part-of relationships.
 */
package edu.byu.hbll.borg.record.source.eds;

public class BibRecord {
  public BibEntity BibEntity;
  public BibRelationships BibRelationships;
}

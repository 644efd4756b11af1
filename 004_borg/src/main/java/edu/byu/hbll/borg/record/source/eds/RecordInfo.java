/*
 * Wraps the bibliographic record nested inside a search result record.
 */
package edu.byu.hbll.borg.record.source.eds;

public class RecordInfo {
  public BibRecord BibRecord;
}

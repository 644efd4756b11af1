/*
 * Holds a page count and start page, both as strings.
 */
package edu.byu.hbll.borg.record.source.eds;

public class Pagination {
  public String PageCount;
  public String StartPage;
}

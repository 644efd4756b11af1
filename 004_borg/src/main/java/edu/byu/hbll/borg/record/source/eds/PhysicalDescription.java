/*
 * Holds a work's physical description, which here is only its pagination.
 */
package edu.byu.hbll.borg.record.source.eds;

public class PhysicalDescription {
  public Pagination Pagination;
}

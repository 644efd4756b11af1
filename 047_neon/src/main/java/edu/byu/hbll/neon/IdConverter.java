package edu.byu.hbll.neon;

/**
 * The id converter turns a given id into an id that is stored into the harvest and queue tables.
 */
public interface IdConverter extends NeonConfigurable {

  /**
   * Returns the id under which the given id is stored in the harvest and queue tables.
   */
  public String convert(String id);
}

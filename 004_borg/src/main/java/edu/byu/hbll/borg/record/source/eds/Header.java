/*
 * Holds identifying record metadata: database id and label, An, score, publication type.
 */
package edu.byu.hbll.borg.record.source.eds;

public class Header {
  public String DbId;
  public String DbLabel;
  public String An;
  public String RelevancyScore;
  public String PubType;
  public String PubTypeId;
}

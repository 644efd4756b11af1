/*
 * Maps a search result under a "Record" root element, with its header, link, full text, items,
 * record info and holdings. Public fields bind by name, since no accessor type is set.
 */
package edu.byu.hbll.borg.record.source.eds;

import edu.byu.hbll.borg.record.source.SourceRecord;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Record")
public class EdsRecord extends SourceRecord {
  /** Serialization version. */
  private static final long serialVersionUID = 1L;

  /**
   * The only primitive field, so an absent element leaves it 0, not null.
   */
  public int ResultId;

  public Header Header;

  public String PLink;

  public FullText FullText;

  @XmlElement(name = "Item")
  @XmlElementWrapper(name = "Items")
  public List<Item> Items;

  public RecordInfo RecordInfo;

  @XmlElement(name = "Holding")
  @XmlElementWrapper(name = "Holdings")
  public List<Holding> Holdings;


}

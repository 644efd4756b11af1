/*
 * Groups a record's full-text links, custom links and availability text.
 */
package edu.byu.hbll.borg.record.source.eds;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class FullText {
  /**
   * Read from a Links wrapper of repeated Link elements, and likewise for CustomLinks.
   */
  @XmlElement(name = "Link")
  @XmlElementWrapper(name = "Links")
  public List<Link> Links;

  public Text Text;

 

  @XmlElement(name = "CustomLink")
  @XmlElementWrapper(name = "CustomLinks")
  public List<CustomLink> CustomLinks;
}

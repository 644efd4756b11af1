/*
 * Describes a bibliographic work: its dates, identifiers, languages, subjects, numbering, titles
 * and pagination. Each list is read from a plural wrapper element holding repeated singular
 * elements, so Dates contains Date elements.
 */
package edu.byu.hbll.borg.record.source.eds;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class BibEntity {
  @XmlElement(name = "Date")
  @XmlElementWrapper(name = "Dates")
  public List<Date> Dates;

  @XmlElement(name = "Identifier")
  @XmlElementWrapper(name = "Identifiers")
  public List<Identifier> Identifiers;

  @XmlElement(name = "Language")
  @XmlElementWrapper(name = "Languages")
  public List<Language> Languages;

  public PhysicalDescription PhysicalDescription;

  @XmlElement(name = "Subject")
  @XmlElementWrapper(name = "Subjects")
  public List<Subject> Subjects;

  /**
   * Number and Date here resolve to this package's classes, not java.lang.Number or
   * java.util.Date.
   */
  @XmlElement(name = "Number")
  @XmlElementWrapper(name = "Numbering")
  public List<Number> Numbering;

  @XmlElement(name = "Title")
  @XmlElementWrapper(name = "Titles")
  public List<Title> Titles;
}

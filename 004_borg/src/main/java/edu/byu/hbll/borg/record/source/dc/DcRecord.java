/*
 * Maps a Dublin Core record held as XML under a "dc" root element onto public list fields, one
 * list per element name. There is no accessor type, so JAXB binds each public field to an element
 * named after the field. Repeated elements collect into a field's list, and an element that is
 * absent leaves its field null. The inherited clone copies fields one by one, so a clone shares
 * these lists with the original. The raw source data inherited from the parent is transient, so it
 * is not bound.
 */
package edu.byu.hbll.borg.record.source.dc;

import edu.byu.hbll.borg.record.source.SourceRecord;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Class DcRecord is a source record for Dublin Core records.
 */
@XmlRootElement(name = "dc")
public class DcRecord extends SourceRecord {

  /** Serialization version. */
  private static final long serialVersionUID = 1L;

  /**
   * The field names must match the XML element names exactly, because renaming a field changes the
   * element it reads and writes.
   */
  public List<String> title;

  public List<String> creator;

  public List<String> subject;

  public List<String> description;

  public List<String> publisher;

  public List<String> contributor;

  public List<String> date;

  public List<String> type;

  public List<String> format;

  public List<String> identifier;

  public List<String> source;

  public List<String> language;

  public List<String> relation;

  public List<String> coverage;

  public List<String> rights;

  public List<String> alternative;

  public List<String> tableOfContents;

  /**
   * "abstract" is a Java keyword, so the field takes another name and this annotation maps it back
   * to the "abstract" element.
   */
  @XmlElement(name = "abstract")
  public List<String> abstractField;

  public List<String> created;

  public List<String> valid;

  public List<String> available;

  public List<String> issued;

  public List<String> modified;

  public List<String> dateAccepted;

  public List<String> dateCopyrighted;

  public List<String> dateSubmitted;

  public List<String> extent;

  public List<String> medium;

  public List<String> isVersionOf;

  public List<String> hasVersion;

  public List<String> isReplacedBy;

  public List<String> replaces;

  public List<String> isRequiredBy;

  public List<String> requires;

  public List<String> isPartOf;

  public List<String> hasPart;

  public List<String> isReferencedBy;

  public List<String> references;

  public List<String> isFormatOf;

  public List<String> hasFormat;

  public List<String> conformsTo;

  public List<String> spatial;

  public List<String> temporal;

  public List<String> audience;

  public List<String> accrualMethod;

  public List<String> accrualPeriodicity;

  public List<String> accrualPolicy;

  public List<String> instructionalMethod;

  public List<String> provenance;

  public List<String> rightsHolder;

  public List<String> mediator;

  public List<String> educationLevel;

  public List<String> accessRights;

  public List<String> license;

  public List<String> bibliographicCitation;
}

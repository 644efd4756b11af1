package edu.byu.hbll.borg.record;

import edu.byu.hbll.borg.util.Cloner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A collection of source records.
 */
@XmlRootElement(name = "response")
@XmlAccessorType(XmlAccessType.NONE)
public class SourceRecords implements Cloneable, Serializable {

  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  /** The records. */
  @XmlElementWrapper(name = "records")
  @XmlElement(name = "record")
  private List<JsonRecord> records = new ArrayList<JsonRecord>();

  /**
   * Instantiates a new source records.
   */
  public SourceRecords() {
  }

  /**
   * Instantiates a new source records from records.
   *
   * @param records the records
   */
  public SourceRecords(List<Record> records) {
    for (Record record : records) {
      // One entry per input record, in order. A null source record becomes a null element, because
      // nothing here skips it.
      this.add(record.getSourceRecord());
    }
  }

  /**
   * Adds records.
   *
   * @param sourceData the sourceData
   * @return true, if add
   */
  public boolean add(JsonRecord sourceData) {
    // True whenever the list is the default ArrayList. A list supplied through setRecords decides
    // its own result.
    return records.add(sourceData);
  }

  /**
   * Gets the records.
   *
   * @return the records
   */
  public List<JsonRecord> getRecords() {
    return records;
  }

  /**
   * Sets the records.
   *
   * @param records the records to set
   */
  public void setRecords(List<JsonRecord> records) {
    // The given list is stored as is. Only annotated fields are bound, so JAXB uses this field and
    // ignores the getter.
    this.records = records;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#clone()
   */
  @SuppressWarnings("unchecked")
  @Override
  public SourceRecords clone() {
    try {
      SourceRecords clone = (SourceRecords) super.clone();
      clone.records = (List<JsonRecord>) Cloner.clone(records);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  @Override
  public String toString() {
    return records.toString();
  }
}

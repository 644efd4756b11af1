package edu.byu.hbll.borg.record;

import edu.byu.hbll.borg.record.orange.OrangeRecord;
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
 * A collection of orange records.
 */
@XmlRootElement(name = "response")
@XmlAccessorType(XmlAccessType.NONE)
public class OrangeRecords implements Cloneable, Serializable {

  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  /** The records. */
  @XmlElementWrapper(name = "records")
  @XmlElement(name = "record")
  private List<OrangeRecord> records = new ArrayList<OrangeRecord>();

  /**
   * Instantiates a new orange records.
   */
  public OrangeRecords() {
  }

  /**
   * Instantiates a new orange records from records.
   *
   * @param records the records
   */
  public OrangeRecords(List<Record> records) {
    // One entry per input record, in order. Null orange records are added as null entries because
    // nothing here filters them out.
    for (Record record : records) {
      this.add(record.getOrangeRecord());
    }
  }

  /**
   * Adds records.
   *
   * @param orangeRecord the record
   * @return true, if add
   */
  public boolean add(OrangeRecord orangeRecord) {
    // With the default ArrayList this always returns true. After setRecords, it returns whatever
    // the supplied list's add returns.
    return records.add(orangeRecord);
  }

  /**
   * Gets the records.
   *
   * @return the records
   */
  public List<OrangeRecord> getRecords() {
    return records;
  }

  /**
   * Sets the records.
   *
   * @param records the records to set
   */
  public void setRecords(List<OrangeRecord> records) {
    // The given list is stored, not copied. Only annotated fields are bound, so JAXB reads and
    // writes this field directly.
    this.records = records;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#clone()
   */
  @SuppressWarnings("unchecked")
  @Override
  public OrangeRecords clone() {
    try {
      OrangeRecords clone = (OrangeRecords) super.clone();
      clone.records = (List<OrangeRecord>) Cloner.clone(records);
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

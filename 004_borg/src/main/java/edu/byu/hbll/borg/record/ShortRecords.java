package edu.byu.hbll.borg.record;

import edu.byu.hbll.borg.record.green.ShortRecord;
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
 * A collection of short records.
 */
@XmlRootElement(name = "response")
@XmlAccessorType(XmlAccessType.NONE)
public class ShortRecords implements Cloneable, Serializable {

  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  /** The records. */
  @XmlElementWrapper(name = "records")
  @XmlElement(name = "record")
  private List<ShortRecord> records = new ArrayList<ShortRecord>();

  /**
   * Instantiates a new short records.
   */
  public ShortRecords() {
  }

  /**
   * Instantiates a new short records from records.
   *
   * @param records the records
   */
  public ShortRecords(List<Record> records) {
    // Filters rather than maps: deleted records and records without a green record are skipped.
    // The result can be shorter than the input, and indexes need not line up.
    for (Record record : records) {
      if (!record.isDeleted() && record.getGreenRecord() != null) {
        // getGreenRecord is called twice. The null check above relies on both calls returning the
        // same value.
        this.add(record.getGreenRecord().toShortRecord());
      }
    }
  }

  /**
   * Adds records.
   *
   * @param record the record
   * @return true, if add
   */
  public boolean add(ShortRecord record) {
    return records.add(record);
  }

  /**
   * Gets the records.
   *
   * @return the records
   */
  public List<ShortRecord> getRecords() {
    return records;
  }

  /**
   * Sets the records.
   *
   * @param records the records to set
   */
  public void setRecords(List<ShortRecord> records) {
    this.records = records;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#clone()
   */
  @SuppressWarnings("unchecked")
  @Override
  public ShortRecords clone() {
    try {
      ShortRecords clone = (ShortRecords) super.clone();
      clone.records = (List<ShortRecord>) Cloner.clone(records);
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

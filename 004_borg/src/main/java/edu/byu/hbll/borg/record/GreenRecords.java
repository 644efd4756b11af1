package edu.byu.hbll.borg.record;

import edu.byu.hbll.borg.record.green.GreenRecord;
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
 * A collection of green records.
 */
@XmlRootElement(name = "response")
@XmlAccessorType(XmlAccessType.NONE)
public class GreenRecords implements Cloneable, Serializable {

  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  /** The records. */
  @XmlElementWrapper(name = "records")
  @XmlElement(name = "record")
  private List<GreenRecord> records = new ArrayList<GreenRecord>();

  /**
   * Instantiates a new empty green records.
   */
  public GreenRecords() {
  }

  /**
   * Instantiates a new green records from records.
   *
   * @param records the records
   */
  public GreenRecords(List<Record> records) {

    // Each input record gives exactly one green record, in input order, so output positions match
    // input positions. A null list or null element throws NullPointerException.
    for (Record record : records) {
      if (record.isDeleted() && record.getGreenRecord() == null) {
        // Deleted and with no green record: a placeholder built from the record ID and the deleted
        // flag.
        this.add(new GreenRecord(record.toDeletedRecord().doc()));
      } else if (record.getGreenRecord() == null) {
        // Not deleted but with no green record: a placeholder that carries the record ID and a
        // failure message.
        this.add(new GreenRecord(record.toErrorRecord().doc()));
      } else {
        // An existing green record is added as the same object, even when the record is deleted.
        this.add(record.getGreenRecord());
      }
    }
  }

  /**
   * Adds records.
   *
   * @param record the record
   * @return true, if add
   */
  public boolean add(GreenRecord record) {
    return records.add(record);
  }

  /**
   * Gets the records.
   *
   * @return the records
   */
  public List<GreenRecord> getRecords() {
    return records;
  }

  /**
   * Sets the records.
   *
   * @param records the records to set
   */
  public void setRecords(List<GreenRecord> records) {
    this.records = records;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#clone()
   */
  @SuppressWarnings("unchecked")
  @Override
  public GreenRecords clone() {
    try {
      GreenRecords clone = (GreenRecords) super.clone();
      clone.records = (List<GreenRecord>) Cloner.clone(records);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  @Override
  public String toString() {
    // Delegates to the list, so the output is "[...]" of each element's toString.
    return records.toString();
  }
}

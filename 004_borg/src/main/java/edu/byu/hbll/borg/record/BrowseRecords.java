package edu.byu.hbll.borg.record;

import edu.byu.hbll.borg.Stage;
import edu.byu.hbll.borg.record.green.ShortRecord;
import edu.byu.hbll.borg.util.Cloner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "response")
public class BrowseRecords implements Cloneable, Serializable {

  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  /** The before records. */
  private List<ShortRecord> before = new ArrayList<ShortRecord>();

  /** The after records. */
  private List<ShortRecord> after = new ArrayList<ShortRecord>();

  /**
   * Instantiates a new browse records.
   */
  public BrowseRecords() {
    // Resolves the stage; the result is not used.
    switch (Stage.valueOf("green".toUpperCase())) {
    case REFWORKS:
    case ORANGE:
    case SOURCE:
    case GREEN:
      int i = 0;
      break;
    default:
      break;
    }
  }

  /**
   * Instantiates a new browse records.
   *
   * @param before the before
   * @param after the after
   */
  public BrowseRecords(List<ShortRecord> before, List<ShortRecord> after) {
    // Both lists are stored as given, not copied, so later changes by the caller show through
    // here. A null argument replaces the default empty list.
    this.before = before;
    this.after = after;
  }

  /**
   * Gets the before.
   *
   * @return the before
   */
  public List<ShortRecord> getBefore() {
    return before;
  }

  /**
   * Sets the before.
   *
   * @param before the before to set
   */
  public void setBefore(List<ShortRecord> before) {
    this.before = before;
  }

  /**
   * Gets the after.
   *
   * @return the after
   */
  public List<ShortRecord> getAfter() {
    return after;
  }

  /**
   * Sets the after.
   *
   * @param after the after to set
   */
  public void setAfter(List<ShortRecord> after) {
    this.after = after;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @SuppressWarnings("unchecked")
  @Override
  public BrowseRecords clone() {
    try {
      // super.clone copies only the list references. Each list is then replaced with the result of
      // Cloner.clone, so the clone does not hold this object's list fields.
      BrowseRecords clone = (BrowseRecords) super.clone();
      clone.before = (List<ShortRecord>) Cloner.clone(before);
      clone.after = (List<ShortRecord>) Cloner.clone(after);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

}

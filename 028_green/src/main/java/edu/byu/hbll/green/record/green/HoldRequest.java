package edu.byu.hbll.green.record.green;

import edu.byu.lib.util.Cloner;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class for representing holds requests. Holds data about the requesting status of a particular
 * record, including holdable status and active holds.
 *
 */
@XmlRootElement(name = "hold")
@XmlAccessorType(XmlAccessType.NONE)
public class HoldRequest implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** If true, this record can be held. */
    @XmlElement
    private boolean holdable;

    /** The ID of the record on which this request data is based. */
    @XmlElement
    private String recordId;

    /** The total amount of holds. */
    @XmlElement
    private int totalHolds;

    /** List of active holds for the record. */
    @XmlElementWrapper(name = "holds")
    @XmlElement(name = "hold")
    private List<Hold> holds;

    /**
     * Gets whether the requested record is holdable.
     * @return true if holdable
     */
    public boolean isHoldable() {
        return holdable;
    }

    /**
     * Sets whether the requested record is holdable.
     * @param holdable true if the record is holdable
     */
    public void setHoldable(final boolean holdable) {
        this.holdable = holdable;
    }

    /**
     * Gets the id of the record on which this {@link HoldRequest} is based.
     * @return the record id
     */
    public String getRecordId() {
        return recordId;
    }

    /**
     * Sets the id of the record on which this {@link HoldRequest} is based.
     * @param recordId the record id
     */
    public void setRecordId(final String recordId) {
        this.recordId = recordId;
    }

    /**
     * Gets the list of active holds.
     * @return list of active holds
     */
    public List<Hold> getHolds() {
        // Null until set or unmarshalled, since nothing creates the list; each entry is written as
        // a "hold" element inside "holds".
        return holds;
    }

    /**
     * Sets the list of active holds.
     * @param holds list of active holds
     */
    public void setHolds(final List<Hold> holds) {
        this.holds = holds;
    }

    /**
     * Gets the total amount of holds.
     * @return the totalHolds the total amount holds
     */
    public int getTotalHolds() {
        // Kept separately from the holds list; nothing here ties it to holds.size(), so the two
        // can differ.
        return totalHolds;
    }

    /**
     * Sets the total amount of holds.
     * @param totalHolds the totalHolds to set
     */
    public void setTotalHolds(final int totalHolds) {
        this.totalHolds = totalHolds;
    }

    @Override
    public HoldRequest clone() {
        try {
            final HoldRequest clone = (HoldRequest) super.clone();
            // holds may be null here; super.clone() alone would leave both requests sharing one
            // list.
            clone.holds = (List<Hold>) Cloner.clone(holds);
            return clone;
        } catch (final CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}

package edu.byu.hbll.green.record.green;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A single hold on a record, bound to the XML element "request". With XmlAccessType.NONE only the
 * annotated fields are mapped.
 */
@XmlRootElement(name = "request")
@XmlAccessorType(XmlAccessType.NONE)
public class Hold implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** The key or id of the hold. */
    @XmlElement
    private String holdKey;

    /** Record id. */
    @XmlElement
    private String recordId;

    /** Position in queue. */
    @XmlElement
    private int position;

    /** Total holds for this record. */
    @XmlElement
    private int totalHolds;

    /**
     * @return the holdKey
     */
    public String getHoldKey() {
        return holdKey;
    }

    /**
     * @param holdKey the holdKey to set
     */
    public void setHoldKey(final String holdKey) {
        this.holdKey = holdKey;
    }

    /**
     * Gets record id.
     */
    public String getRecordId() {
        return recordId;
    }

    /**
     * @param recordId the record id to set
     */
    public void setRecordId(final String recordId) {
        this.recordId = recordId;
    }

    /**
     * Gets position in queue.
     */
    public int getPosition() {
        // Defaults to 0 when no position was set or unmarshalled.
        return position;
    }

    /**
     * Sets position in queue.
     * @param position the position to set
     */
    public void setPosition(final int position) {
        this.position = position;
    }

    /**
     * Gets the total amount of holds.
     * @return the totalHolds the total amount of holds
     */
    public int getTotalHolds() {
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
    public Hold clone() {
        try {
            // Fields are Strings and ints, so the copy from super.clone() is already independent
            // of this hold.
            final Hold clone = (Hold) super.clone();
            return clone;
        } catch (final CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}

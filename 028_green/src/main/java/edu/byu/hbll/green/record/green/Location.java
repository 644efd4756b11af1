package edu.byu.hbll.green.record.green;

import edu.byu.lib.util.Cloner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A location entry of a holding, bound to the XML element "location"; Holding compares its
 * locations by ranking.
 */
@XmlRootElement(name = "location")
@XmlAccessorType(XmlAccessType.NONE)
public class Location implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** Identifier. */
    @XmlElement
    private String id;

    /** A label for this location. */
    @XmlElement
    private String label;

    /** The availability. */
    @XmlElement
    private String availability;

    /** If true, this holding is holdable. */
    @XmlElement
    private boolean holdable;

    /** Amount of physical copies of this record. */
    @XmlElement
    private Integer copies;

    /** Barcodes for this location. */
    @XmlElementWrapper(name = "barcodes")
    @XmlElement(name = "barcode")
    private List<String> barcodes;

    /** Due dates for items here. This may not be available for all views of the data. */
    @XmlElementWrapper(name = "dueDates")
    @XmlElement(name = "dueDate")
    private List<Date> dueDates;

    /** The status of the item at this location. */
    @XmlElement
    private String status;

    /** Ranking puts locations in preferable order. */
    @XmlElement
    private Float ranking;

    /**
     * Constructs a new location.
     */
    public Location() {
        // Only dueDates starts empty; barcodes stays null until set, so readers such as
        // Holding.getBarcodes must check it.
        dueDates = new ArrayList<>();
    }

    @Override
    public Location clone() {
        try {
            final Location clone = (Location) super.clone();

            // super.clone() copies references only; both lists are passed through Cloner instead
            // of being shared as is.
            clone.barcodes = (List<String>) Cloner.clone(barcodes);
            clone.dueDates = (List<Date>) Cloner.clone(dueDates);

            return clone;
        } catch (final CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * Gets id.
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * @return Label representing this location
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(final String label) {
        this.label = label;
    }

    /**
     * @return the availability
     */
    public String getAvailability() {
        return availability;
    }

    /**
     * @param availability the availability to set
     */
    public void setAvailability(final String availability) {
        this.availability = availability;
    }

    /**
     * @return the holdable
     */
    public boolean isHoldable() {
        // Defaults to false when not set or absent from the XML.
        return holdable;
    }

    /**
     * @param holdable the holdable to set
     */
    public void setHoldable(final boolean holdable) {
        this.holdable = holdable;
    }

    /**
     * @return the copies
     */
    public Integer getCopies() {
        // Null when no copy count was given, which is distinct from 0.
        return copies;
    }

    /**
     * @param copies the copies to set
     */
    public void setCopies(final Integer copies) {
        this.copies = copies;
    }

    /**
     * @return value for barcodes field
     */
    public List<String> getBarcodes() {
        return barcodes;
    }

    /**
     * @param barcodes the new values for barcodes field
     */
    public void setBarcodes(final List<String> barcodes) {
        this.barcodes = barcodes;
    }

    /**
     * @return the dueDates
     */
    public List<Date> getDueDates() {
        return dueDates;
    }

    /**
     * @param dueDates the dueDates to set
     */
    public void setDueDates(final List<Date> dueDates) {
        this.dueDates = dueDates;
    }

    /**
     * Gets the status.
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(final String status) {
        this.status = status;
    }

    /**
     * Gets the ranking. The lower the number, the more preferable this location is.
     */
    public Float getRanking() {
        // May be null; Holding.getRanking treats a null ranking on the chosen location as
        // Float.MAX_VALUE.
        return ranking;
    }

    /**
     * Sets the ranking. The lower the number, the more preferable this location is.
     * @param ranking the ranking to set
     */
    public void setRanking(final Float ranking) {
        // Lower values win in Holding.getMostAvailableLocation; equal values keep list order.
        this.ranking = ranking;
    }
}

/*
 * Groups a label, an optional vernacular form and a list of short records into one series,
 * marshalled with the records inside a records wrapper as shortRecord elements. The list starts
 * out empty rather than null, and clone swaps in the result of Cloner.clone for it.
 */
package edu.byu.hbll.green.record.green;

import edu.byu.lib.util.Cloner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Model object that represents the series a library record belongs to.
 */
@XmlRootElement(name = "series")
@XmlAccessorType(XmlAccessType.NONE)
public class Series implements Cloneable, Serializable {

    /** Auto generated serial version UID */
    private static final long serialVersionUID = 1L;

    @XmlElement
    private String label;

    @XmlElement
    private String vernacular;

    /**
     * Starting as an empty list lets a new series be marshalled or iterated without null checks,
     * though setRecords can still store null here.
     */
    @XmlElementWrapper(name = "records")
    @XmlElement(name = "shortRecord")
    private List<ShortRecord> records = new ArrayList<ShortRecord>();

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @SuppressWarnings("unchecked")
    @Override
    public Series clone() {
        try {
            Series clone = (Series) super.clone();
            // Only the list is replaced, because label and vernacular are immutable strings that
            // the copy can share with the original without risk.
            clone.records = (List<ShortRecord>) Cloner.clone(this.records);
            return clone;
        } catch (CloneNotSupportedException exception) {
            throw new InternalError(exception.toString());
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getVernacular() {
        return vernacular;
    }

    public void setVernacular(String vernacular) {
        this.vernacular = vernacular;
    }

    public List<ShortRecord> getRecords() {
        return records;
    }

    public void setRecords(List<ShortRecord> records) {
        this.records = records;
    }

}

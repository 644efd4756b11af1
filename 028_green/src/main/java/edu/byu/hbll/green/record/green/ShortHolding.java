/*
 * Carries a short summary of one holding for XML output: its own id, the id of the record it comes
 * from, title, library id, call number and link. With accessor type NONE, only the six annotated
 * string fields are bound, and each one is set directly through its setter.
 */
package edu.byu.hbll.green.record.green;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Library holding representation in XML
 */
@XmlRootElement(name = "shortHolding")
@XmlAccessorType(XmlAccessType.NONE)
public class ShortHolding implements Serializable, Cloneable {

    /** Auto-generated serial version UID */
    private static final long serialVersionUID = 1L;

    /** The record id that this holding is from */
    @XmlElement
    private String recordId;

    @XmlElement
    private String holdingId;

    @XmlElement
    private String title;

    @XmlElement
    private String libraryId;

    @XmlElement
    private String callNumber;

    @XmlElement
    private String link;

    /**
     * A shallow copy is enough because every field is an immutable String, so the clone and the
     * original never share anything that can change.
     */
    @Override
    public ShortHolding clone() {
        try {
            ShortHolding record = (ShortHolding) super.clone();
            return record;
        } catch (CloneNotSupportedException e) {
            // This cannot happen while the class implements Cloneable.
            throw new InternalError();
        }
    }

    /**
     * No value is checked, so any field may be null until it is set, and JAXB leaves null fields
     * out when marshalling.
     */
    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getHoldingId() {
        return holdingId;
    }

    public void setHoldingId(String holdingId) {
        this.holdingId = holdingId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLibraryId() {
        return libraryId;
    }

    public void setLibraryId(String libraryId) {
        this.libraryId = libraryId;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}

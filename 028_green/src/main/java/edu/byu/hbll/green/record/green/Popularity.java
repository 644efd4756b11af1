/*
 * Holds a popularity score together with hold, checkout, view and copy counts, all as floats, for
 * JAXB binding under a popularity element. Because field access is set to NONE, only the five
 * annotated fields become XML elements, and the getters and setters only read and write those
 * fields.
 */
package edu.byu.hbll.green.record.green;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "popularity")
@XmlAccessorType(XmlAccessType.NONE)
public class Popularity implements Serializable, Cloneable {

    /**
     * Auto-generated serial version UID
     */
    private static final long serialVersionUID = 1L;

    /** The computed popularity score */
    @XmlElement
    private float value;

    /** The number of holds */
    @XmlElement
    private float holds;

    /** The number of checkouts */
    @XmlElement
    private float checkouts;

    /** The number of views */
    @XmlElement
    private float views;

    /** The number of copies */
    @XmlElement
    private float copies;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getHolds() {
        return holds;
    }

    public void setHolds(float holds) {
        this.holds = holds;
    }

    public float getCheckouts() {
        return checkouts;
    }

    public void setCheckouts(float checkouts) {
        this.checkouts = checkouts;
    }

    public float getViews() {
        return views;
    }

    public void setViews(float views) {
        this.views = views;
    }

    public float getCopies() {
        return copies;
    }

    public void setCopies(float copies) {
        this.copies = copies;
    }

    /**
     * Every field is a primitive float, so the shallow copy from Object.clone already shares no
     * state with the original and nothing needs copying by hand.
     */
    @Override
    public Popularity clone() {
        try {
            Popularity record = (Popularity) super.clone();
            return record;
        } catch (CloneNotSupportedException e) {
            // This branch cannot be reached while the class implements Cloneable, so it is turned
            // into an error instead of being declared.
            throw new InternalError();
        }
    }

}

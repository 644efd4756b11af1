/*
 * Groups a note with a list of MarcHoldingSpan entries as a "marcHolding" XML element, with the
 * spans wrapped in "spans" and each written as "span". The constructor starts with an empty list,
 * and clone gives each copy its own list.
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

@XmlRootElement(name = "marcHolding")
@XmlAccessorType(XmlAccessType.NONE)
public class MarcHoldingSet implements Serializable, Cloneable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** Note value for this holding. */
    @XmlElement
    protected String note;

    /** Holding spans. */
    @XmlElementWrapper(name = "spans")
    @XmlElement(name = "span")
    protected List<MarcHoldingSpan> spans;

    /**
     * Constructs a new holding set.
     */
    public MarcHoldingSet() {
        spans = new ArrayList<>();
    }

    /**
     * @return the note
     */
    public String getNote() {
        return note;
    }

    /**
     * @param note the note to set
     */
    public void setNote(final String note) {
        this.note = note;
    }

    /**
     * @return the spans
     */
    public List<MarcHoldingSpan> getSpans() {
        // Returns the live list, so changes callers make to it alter this set.
        return spans;
    }

    /**
     * @param spans the spans to set
     */
    public void setSpans(final List<MarcHoldingSpan> spans) {
        // Stores the caller's list as given; passing null makes getSpans return null.
        this.spans = spans;
    }

    @Override
    public MarcHoldingSet clone() {
        try {
            final MarcHoldingSet clone = (MarcHoldingSet) super.clone();
            // super.clone shared the list reference, so this replaces it with the result of
            // Cloner.clone.
            clone.spans = (List<MarcHoldingSpan>) Cloner.clone(spans);
            return clone;
        } catch (final CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}

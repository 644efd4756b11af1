package edu.byu.hbll.green.record.green;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A span in a MARC holding
 */
@XmlRootElement(name = "span")
@XmlAccessorType(XmlAccessType.NONE)
public class MarcHoldingSpan implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * The starting edge
     */
    @XmlElement
    protected MarcHoldingEdge start;

    /**
     * The ending edge
     */
    @XmlElement
    protected MarcHoldingEdge end;

    /**
     * The message for the span
     */
    @XmlElement
    protected String message;

    /**
     * @return the start
     */
    public MarcHoldingEdge getStart() {
        return start;
    }

    /**
     * @param start
     *            the start to set
     */
    public void setStart(MarcHoldingEdge start) {
        this.start = start;
    }

    /**
     * @return the end
     */
    public MarcHoldingEdge getEnd() {
        return end;
    }

    /**
     * @param end
     *            the end to set
     */
    public void setEnd(MarcHoldingEdge end) {
        this.end = end;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public MarcHoldingSpan clone() {
        try {
            MarcHoldingSpan clone = (MarcHoldingSpan) super.clone();
            clone.start = this.start != null ? this.start.clone() : null;
            clone.end = this.end != null ? this.end.clone() : null;
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

}

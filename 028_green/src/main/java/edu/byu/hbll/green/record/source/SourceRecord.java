/*
 * Abstract base for records in their source form. The raw source text sits in a transient field
 * that Java serialization skips and XML binding ignores through XmlTransient. Jackson writes the
 * concrete class name into an @class property, so JSON can be read back into the right subclass.
 */
package edu.byu.hbll.green.record.source;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "@class")
public abstract class SourceRecord implements Serializable, Cloneable {

    /** Added for serialVersionUID */
    private static final long serialVersionUID = 1L;

    private transient String sourceData;

    @XmlTransient
    public String getSourceData() {
        return sourceData;
    }

    /**
     * @param sourceData
     *            the source data to set
     */
    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    @Override
    public SourceRecord clone() {
        try {
            // This is a shallow copy, so any mutable field a subclass adds is shared unless that
            // subclass overrides clone.
            SourceRecord clone = (SourceRecord) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

}

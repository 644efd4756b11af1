package edu.byu.hbll.borg.record.source;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlTransient;

/**
 * The Class SourceRecord. A source record represents the schema and content of the given data
 * source. All of the source records should extend this class.
 */
@XmlTransient

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY,
    property = "@class")
public abstract class SourceRecord implements Serializable, Cloneable {

  /** Serialization version. */
  private static final long serialVersionUID = 1L;

  /**
   * The raw source data for the record. This may be needed if there is data that should be
   * available but is not mapped directly to the green record.
   */
  private transient String sourceData;

  /**
   * Gets the source data for the record. The implementation may choose to keep an internal
   * reference, but it may also set it on deser.
   * 
   * @return the source data
   */
  @XmlTransient
  public String getSourceData() {
    // The field is transient, so this is null after Java deserialization unless set again;
    // @XmlTransient also keeps it out of XML.
    return sourceData;
  }

  /**
   * Sets the source data for the record.
   * 
   * @param sourceData the new source data
   */
  public void setSourceData(String sourceData) {
    this.sourceData = sourceData;
  }

  /**
   * Shallow copy: subclasses without their own clone, such as DcRecord and EdsRecord, share their
   * lists and nested objects with the copy.
   */
  @Override
  public SourceRecord clone() {
    try {
      SourceRecord clone = (SourceRecord) super.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

}

package edu.byu.hbll.borg.record.green;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A labelled value, such as an additional link or a bookmark label. */
@Data
@NoArgsConstructor
@AllArgsConstructor
@XmlAccessorType(XmlAccessType.NONE)
public class Field implements Serializable {
  private static final long serialVersionUID = 1L;

  @XmlElement
  private String label;

  @XmlElement
  private String value;
}

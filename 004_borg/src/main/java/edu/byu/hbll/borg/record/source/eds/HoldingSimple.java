/*
 * Lists the copies held for one holding.
 */
package edu.byu.hbll.borg.record.source.eds;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Read from a CopyInformationList wrapper of repeated CopyInformation elements.
 */
public class HoldingSimple {
  @XmlElement(name = "CopyInformation")
  @XmlElementWrapper(name = "CopyInformationList")
  public List<CopyInformation> CopyInformationList;
}

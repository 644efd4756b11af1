package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

import lombok.Data;

/** Describes the call number information of a title. */
@Data
public class CallInfo {

  /** The library id. */
  @XmlElement(name = "libraryID")
  private String libraryId;

  /** The classification id. */
  @XmlElement(name = "classificationID")
  private String classificationId;

  /** The call number. */
  @XmlElement private String callNumber;

  /** Indicates the number of copies. */
  @XmlElement private Integer numberOfCopies;

  /** The author of the bound parent. */
  @XmlElement private String boundParentAuthor;

  /** The title of the bound parent. */
  @XmlElement private String boundParentTitle;

  /** Additional information about the items of the title. */
  @XmlElement(name = "ItemInfo")
  private List<ItemInfo> itemInfo = List.of();
}

package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

import lombok.Data;

/** Title availability info data object. */
@Data
public class TitleAvailabilityInfo {

  /** The number of circulating copies that are currently available. */
  @XmlElement private int totalCopiesAvailable;

  /** The libraries with copies available. */
  @XmlElement(name = "libraryWithAvailableCopies")
  private List<String> librariesWithAvailableCopies = List.of();

  /** The number of reserve copies that are currently available. */
  @XmlElement(name = "totalResvCopiesAvailable")
  private int totalReserveCopiesAvailable;

  /** The libraries with reserve copies available. */
  @XmlElement(name = "libraryWithAvailableResvCopies")
  private List<String> librariesWithAvailableReserveCopies = List.of();

  /** The location of the first available item for the title. */
  @XmlElement private String locationOfFirstAvailableItem;

  /** Indicates whether or not the title is holdable. */
  @XmlElement private boolean holdable;

  /** Indicates whether or not the title is bookable. */
  @XmlElement private boolean bookable;
}

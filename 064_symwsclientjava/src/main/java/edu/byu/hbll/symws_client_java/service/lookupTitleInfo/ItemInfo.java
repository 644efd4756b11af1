/*
 * Holds the circulation state of one physical item as bound from XML: its type and locations, due
 * and recall dates, transit details, holds, reserve settings and notes. Fields are read through
 * field-level XML annotations, and the getters and setters simply expose them. Every field is a
 * wrapper or object type, so an element absent from the response leaves its field null rather than
 * false or zero.
 */
package edu.byu.hbll.symws_client_java.service.lookupTitleInfo;

import java.time.LocalDateTime;

import javax.xml.bind.annotation.XmlElement;

public class ItemInfo
{
	/**
	 * Each explicit name here keeps the uppercase ID suffix used by the XML; dropping it would
	 * make the binding look for an itemId element and leave the field null.
	 */
	@XmlElement(name = "itemID")
	private String			itemId;
	@XmlElement(name = "itemTypeID")
	private String			itemTypeId;
	@XmlElement(name = "currentLocationID")
	private String			currentLocationId;
	@XmlElement(name = "homeLocationID")
	private String			homeLocationId;
	/**
	 * Dates are held as LocalDateTime, which carries no time zone, so any zone in the server's
	 * value is not kept in this object.
	 */
	@XmlElement
	private LocalDateTime	dueDate;
	@XmlElement
	private LocalDateTime	recallDueDate;
	@XmlElement(name = "reshelvingLocationID")
	private String			reshelvingLocationId;
	/**
	 * The transit fields are separate elements filled independently, so any of them can be null
	 * while the others are set.
	 */
	@XmlElement(name = "transitSourceLibraryID")
	private String			transitSourceLibraryId;
	@XmlElement(name = "transitDestinationLibraryID")
	private String			transitDestinationLibraryId;
	@XmlElement
	private String			transitReason;
	@XmlElement
	private LocalDateTime	transitDate;
	/**
	 * Boolean rather than boolean lets a caller tell a missing chargeable element (null) from an
	 * explicit false.
	 */
	@XmlElement
	private Boolean			chargeable;
	/**
	 * numberOfHolds is null when the element is absent, so callers must check before unboxing; for
	 * example int n = getNumberOfHolds() throws NullPointerException in that case.
	 */
	@XmlElement
	private Integer			numberOfHolds;
	@XmlElement(name = "reserveCollectionID")
	private String			reserveCollectionId;
	@XmlElement
	private String			reserveCirculationRule;
	/**
	 * mediaDeskID follows the same uppercase-ID naming as the other identifier fields.
	 */
	@XmlElement(name = "mediaDeskID")
	private String			mediaDeskId;
	@XmlElement
	private Boolean			fixedTimebooking;
	/**
	 * Both notes are kept as plain strings exactly as received, with no processing.
	 */
	@XmlElement
	private String			publicNote;
	@XmlElement
	private String			staffNote;

	public String getItemId()
	{
		return itemId;
	}

	public void setItemId(String itemId)
	{
		this.itemId = itemId;
	}

	public String getItemTypeId()
	{
		return itemTypeId;
	}

	public void setItemTypeId(String itemTypeId)
	{
		this.itemTypeId = itemTypeId;
	}

	public String getCurrentLocationId()
	{
		return currentLocationId;
	}

	public void setCurrentLocationId(String currentLocationId)
	{
		this.currentLocationId = currentLocationId;
	}

	public String getHomeLocationId()
	{
		return homeLocationId;
	}

	public void setHomeLocationId(String homeLocationId)
	{
		this.homeLocationId = homeLocationId;
	}

	public LocalDateTime getDueDate()
	{
		return dueDate;
	}

	public void setDueDate(LocalDateTime dueDate)
	{
		this.dueDate = dueDate;
	}

	public LocalDateTime getRecallDueDate()
	{
		return recallDueDate;
	}

	public void setRecallDueDate(LocalDateTime recallDueDate)
	{
		this.recallDueDate = recallDueDate;
	}

	public String getReshelvingLocationId()
	{
		return reshelvingLocationId;
	}

	public void setReshelvingLocationId(String reshelvingLocationId)
	{
		this.reshelvingLocationId = reshelvingLocationId;
	}

	public String getTransitSourceLibraryId()
	{
		return transitSourceLibraryId;
	}

	public void setTransitSourceLibraryId(String transitSourceLibraryId)
	{
		this.transitSourceLibraryId = transitSourceLibraryId;
	}

	public String getTransitDestinationLibraryId()
	{
		return transitDestinationLibraryId;
	}

	public void setTransitDestinationLibraryId(String transitDestinationLibraryId)
	{
		this.transitDestinationLibraryId = transitDestinationLibraryId;
	}

	public String getTransitReason()
	{
		return transitReason;
	}

	public void setTransitReason(String transitReason)
	{
		this.transitReason = transitReason;
	}

	public LocalDateTime getTransitDate()
	{
		return transitDate;
	}

	public void setTransitDate(LocalDateTime transitDate)
	{
		this.transitDate = transitDate;
	}

	public Boolean getChargeable()
	{
		return chargeable;
	}

	public void setChargeable(Boolean chargeable)
	{
		this.chargeable = chargeable;
	}

	public Integer getNumberOfHolds()
	{
		return numberOfHolds;
	}

	public void setNumberOfHolds(Integer numberOfHolds)
	{
		this.numberOfHolds = numberOfHolds;
	}

	public String getReserveCollectionId()
	{
		return reserveCollectionId;
	}

	public void setReserveCollectionId(String reserveCollectionId)
	{
		this.reserveCollectionId = reserveCollectionId;
	}

	public String getReserveCirculationRule()
	{
		return reserveCirculationRule;
	}

	public void setReserveCirculationRule(String reserveCirculationRule)
	{
		this.reserveCirculationRule = reserveCirculationRule;
	}

	public String getMediaDeskId()
	{
		return mediaDeskId;
	}

	public void setMediaDeskId(String mediaDeskId)
	{
		this.mediaDeskId = mediaDeskId;
	}

	public Boolean getFixedTimebooking()
	{
		return fixedTimebooking;
	}

	public void setFixedTimebooking(Boolean fixedTimebooking)
	{
		this.fixedTimebooking = fixedTimebooking;
	}

	public String getPublicNote()
	{
		return publicNote;
	}

	public void setPublicNote(String publicNote)
	{
		this.publicNote = publicNote;
	}

	public String getStaffNote()
	{
		return staffNote;
	}

	public void setStaffNote(String staffNote)
	{
		this.staffNote = staffNote;
	}

}

/*
 * Summarizes a title's availability as bound from XML: copy counts, the libraries with available
 * copies for regular and reserve use, the first available location, and hold and booking flags.
 */
package edu.byu.hbll.symws_client_java.service.lookupTitleInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class TitleAvailabilityInfo
{
	@XmlElement
	private Integer			totalCopiesAvailable;
	/**
	 * Each repeated librariesWithAvailableCopies element adds one string to this list, in document
	 * order.
	 */
	@XmlElement
	private List<String>	librariesWithAvailableCopies;
	/**
	 * The XML abbreviates reserve as Resv, so the explicit names are required; renaming these
	 * fields without them would stop the reserve data from binding.
	 */
	@XmlElement(name = "totalResvCopiesAvailable")
	private Integer			totalReserveCopiesAvailable;
	/**
	 * The element is the singular libraryWithAvailableResvCopies, repeated once per library to
	 * fill the list.
	 */
	@XmlElement(name = "libraryWithAvailableResvCopies")
	private List<String>	librariesWithAvailableReserveCopies;
	@XmlElement
	private String			locationOfFirstAvailableItem;
	/**
	 * Boolean wrappers stay null when the element is missing, which callers must check before
	 * unboxing.
	 */
	@XmlElement
	private Boolean			holdable;
	@XmlElement
	private Boolean			bookable;

	public Integer getTotalCopiesAvailable()
	{
		return totalCopiesAvailable;
	}

	public void setTotalCopiesAvailable(Integer totalCopiesAvailable)
	{
		this.totalCopiesAvailable = totalCopiesAvailable;
	}

	public List<String> getLibrariesWithAvailableCopies()
	{
		return librariesWithAvailableCopies;
	}

	public void setLibrariesWithAvailableCopies(List<String> librariesWithAvailableCopies)
	{
		this.librariesWithAvailableCopies = librariesWithAvailableCopies;
	}

	public Integer getTotalReserveCopiesAvailable()
	{
		return totalReserveCopiesAvailable;
	}

	public void setTotalReserveCopiesAvailable(Integer totalReserveCopiesAvailable)
	{
		this.totalReserveCopiesAvailable = totalReserveCopiesAvailable;
	}

	public List<String> getLibrariesWithAvailableReserveCopies()
	{
		return librariesWithAvailableReserveCopies;
	}

	public void setLibrariesWithAvailableReserveCopies(
			List<String> librariesWithAvailableReserveCopies)
	{
		this.librariesWithAvailableReserveCopies = librariesWithAvailableReserveCopies;
	}

	public String getLocationOfFirstAvailableItem()
	{
		return locationOfFirstAvailableItem;
	}

	public void setLocationOfFirstAvailableItem(String locationOfFirstAvailableItem)
	{
		this.locationOfFirstAvailableItem = locationOfFirstAvailableItem;
	}

	public Boolean getHoldable()
	{
		return holdable;
	}

	public void setHoldable(Boolean holdable)
	{
		this.holdable = holdable;
	}

	public Boolean getBookable()
	{
		return bookable;
	}

	public void setBookable(Boolean bookable)
	{
		this.bookable = bookable;
	}
}

/*
 * Holds one bound-with link read from an XML response through Jakarta XML Binding annotations on
 * its fields, with plain getters and setters for callers. It carries a nested BriefTitleInfo for
 * the linked title.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

public class BoundwithLinkInfo
{
	@XmlElement
	private Boolean			linkedAsParent;
	@XmlElement
	private String			callNumber;
	/**
	 * Explicit names are needed because the XML uses an uppercase ID suffix; without them the
	 * binding would look for libraryId and itemId elements and leave these fields null.
	 */
	@XmlElement(name = "libraryID")
	private String			libraryId;
	@XmlElement(name = "itemID")
	private String			itemId;
	@XmlElement
	private BriefTitleInfo	linkedTitle;

	public Boolean getLinkedAsParent()
	{
		return linkedAsParent;
	}

	public void setLinkedAsParent(Boolean linkedAsParent)
	{
		this.linkedAsParent = linkedAsParent;
	}

	public String getCallNumber()
	{
		return callNumber;
	}

	public void setCallNumber(String callNumber)
	{
		this.callNumber = callNumber;
	}

	public String getLibraryId()
	{
		return libraryId;
	}

	public void setLibraryId(String libraryId)
	{
		this.libraryId = libraryId;
	}

	public String getItemId()
	{
		return itemId;
	}

	public void setItemId(String itemId)
	{
		this.itemId = itemId;
	}

	public BriefTitleInfo getLinkedTitle()
	{
		return linkedTitle;
	}

	public void setLinkedTitle(BriefTitleInfo linkedTitle)
	{
		this.linkedTitle = linkedTitle;
	}

}

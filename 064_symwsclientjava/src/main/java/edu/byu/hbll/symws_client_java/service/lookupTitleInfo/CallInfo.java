/*
 * Describes one call number of a title as bound from XML, including a copy count and the items
 * shelved under it, each as an ItemInfo.
 */
package edu.byu.hbll.symws_client_java.service.lookupTitleInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class CallInfo
{
	/**
	 * Names ending in an uppercase ID are given explicitly so they match the XML element names;
	 * the other fields bind under their own field names.
	 */
	@XmlElement(name = "libraryID")
	private String			libraryId;
	@XmlElement(name = "classificationID")
	private String			classificationId;
	@XmlElement
	private String			callNumber;
	@XmlElement
	private Integer			numberOfCopies;
	@XmlElement
	private String			boundParentAuthor;
	/**
	 * No name is given, so the element matched is exactly boundParenttitle with a lowercase t;
	 * renaming the field changes which element is read.
	 */
	@XmlElement
	private String			boundParenttitle;
	/**
	 * Each repeated ItemInfo element adds one entry, in the order the XML lists them.
	 */
	@XmlElement(name = "ItemInfo")
	private List<ItemInfo>	itemInfo;

	public String getLibraryId()
	{
		return libraryId;
	}

	public void setLibraryId(String libraryId)
	{
		this.libraryId = libraryId;
	}

	public String getClassificationId()
	{
		return classificationId;
	}

	public void setClassificationId(String classificationId)
	{
		this.classificationId = classificationId;
	}

	public String getCallNumber()
	{
		return callNumber;
	}

	public void setCallNumber(String callNumber)
	{
		this.callNumber = callNumber;
	}

	public Integer getNumberOfCopies()
	{
		return numberOfCopies;
	}

	public void setNumberOfCopies(Integer numberOfCopies)
	{
		this.numberOfCopies = numberOfCopies;
	}

	public String getBoundParentAuthor()
	{
		return boundParentAuthor;
	}

	public void setBoundParentAuthor(String boundParentAuthor)
	{
		this.boundParentAuthor = boundParentAuthor;
	}

	public String getBoundParenttitle()
	{
		return boundParenttitle;
	}

	public void setBoundParenttitle(String boundParenttitle)
	{
		this.boundParenttitle = boundParenttitle;
	}

	public List<ItemInfo> getItemInfo()
	{
		return itemInfo;
	}

	public void setItemInfo(List<ItemInfo> itemInfo)
	{
		this.itemInfo = itemInfo;
	}

}

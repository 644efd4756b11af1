/*
 * Holds one MARC entry of a title as bound from XML: labels, entry ID, indicators, two text
 * fields, type codes, a URL and related-lookup data. Every field is a String read from the element
 * of the same name, except where a name is given explicitly, and is null when the element is
 * absent.
 */
package edu.byu.hbll.symws_client_java.service.lookupTitleInfo;

import javax.xml.bind.annotation.XmlElement;

public class MarcEntryInfo
{
	@XmlElement
	private String	label;
	@XmlElement
	private String	alternateLabel;
	/**
	 * The explicit name matches the XML's uppercase ID; the field name alone would bind to an
	 * entryId element and miss it.
	 */
	@XmlElement(name = "entryID")
	private String	entryId;
	/**
	 * indicators is kept as one string, not split into separate indicator values.
	 */
	@XmlElement
	private String	indicators;
	@XmlElement
	private String	text;
	@XmlElement
	private String	unformattedText;
	/**
	 * entryTypeCodes is likewise a single unparsed string; any splitting into codes is up to the
	 * caller.
	 */
	@XmlElement
	private String	entryTypeCodes;
	@XmlElement
	private String	url;
	@XmlElement
	private String	relatedLookupText;
	/**
	 * Both related-lookup identifiers need explicit names for the same uppercase-ID reason as
	 * entryID.
	 */
	@XmlElement(name = "relatedLookupIndexID")
	private String	relatedLookupIndexId;
	@XmlElement(name = "relatedLookupHeadingTypeID")
	private String	relatedLookupHeadingTypeId;

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getAlternateLabel()
	{
		return alternateLabel;
	}

	public void setAlternateLabel(String alternateLabel)
	{
		this.alternateLabel = alternateLabel;
	}

	public String getEntryId()
	{
		return entryId;
	}

	public void setEntryId(String entryId)
	{
		this.entryId = entryId;
	}

	public String getIndicators()
	{
		return indicators;
	}

	public void setIndicators(String indicators)
	{
		this.indicators = indicators;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getUnformattedText()
	{
		return unformattedText;
	}

	public void setUnformattedText(String unformattedText)
	{
		this.unformattedText = unformattedText;
	}

	public String getEntryTypeCodes()
	{
		return entryTypeCodes;
	}

	public void setEntryTypeCodes(String entryTypeCodes)
	{
		this.entryTypeCodes = entryTypeCodes;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getRelatedLookupText()
	{
		return relatedLookupText;
	}

	public void setRelatedLookupText(String relatedLookupText)
	{
		this.relatedLookupText = relatedLookupText;
	}

	public String getRelatedLookupIndexId()
	{
		return relatedLookupIndexId;
	}

	public void setRelatedLookupIndexId(String relatedLookupIndexId)
	{
		this.relatedLookupIndexId = relatedLookupIndexId;
	}

	public String getRelatedLookupHeadingTypeId()
	{
		return relatedLookupHeadingTypeId;
	}

	public void setRelatedLookupHeadingTypeId(String relatedLookupHeadingTypeId)
	{
		this.relatedLookupHeadingTypeId = relatedLookupHeadingTypeId;
	}

}

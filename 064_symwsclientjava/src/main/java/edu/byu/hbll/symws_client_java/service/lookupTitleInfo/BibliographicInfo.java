/*
 * Wraps the list of MARC entries in a title's bibliographic data so XML binding can fill it from
 * repeated MarcEntryInfo elements.
 */
package edu.byu.hbll.symws_client_java.service.lookupTitleInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class BibliographicInfo
{
	@XmlElement(name = "MarcEntryInfo")
	private List<MarcEntryInfo>	marcEntryInfo;

	public List<MarcEntryInfo> getMarcEntryInfo()
	{
		return marcEntryInfo;
	}

	public void setMarcEntryInfo(List<MarcEntryInfo> marcEntryInfo)
	{
		this.marcEntryInfo = marcEntryInfo;
	}
}

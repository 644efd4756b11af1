/*
 * Top-level element of the lookup reply; the client unmarshals the body into this class and
 * returns only the TitleInfo it contains.
 */
package edu.byu.hbll.symws_client_java.service.lookupTitleInfo;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "LookupTitleInfoResponse")
public class LookupTitleInfoResponse
{
	@XmlElement(name = "TitleInfo")
	private TitleInfo titleInfo;

	public TitleInfo getTitleInfo()
	{
		return titleInfo;
	}

	public void setTitleInfo(TitleInfo title)
	{
		this.titleInfo = title;
	}
}

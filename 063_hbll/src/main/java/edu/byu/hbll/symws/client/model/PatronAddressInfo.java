/*
 * Binds the address part of a patron lookup response: up to three AddressInfo slots read from
 * elements named Address1Info through Address3Info, plus an Integer primaryAddress. JAXB fills all
 * of them through the annotated fields, and plain getters and setters expose them.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

public class PatronAddressInfo {
	
	
	@XmlElement
	private Integer primaryAddress;
	
	/**
	 * These element names start with a capital letter, unlike the field names, so the name
	 * attribute is needed for the binding to match.
	 */
	@XmlElement(name = "Address1Info")
	private AddressInfo address1Info;
	
	@XmlElement(name = "Address2Info")
	private AddressInfo address2Info;
	
	@XmlElement(name = "Address3Info")
	private AddressInfo address3Info;
	
	public PatronAddressInfo() {
		super();
	}
	


	public Integer getPrimaryAddress() {
		return primaryAddress;
	}



	public void setPrimaryAddress(Integer primaryAddress) {
		this.primaryAddress = primaryAddress;
	}



	public AddressInfo getAddress1Info() {
		return address1Info;
	}



	public void setAddress1Info(AddressInfo address1Info) {
		this.address1Info = address1Info;
	}



	public AddressInfo getAddress2Info() {
		return address2Info;
	}



	public void setAddress2Info(AddressInfo address2Info) {
		this.address2Info = address2Info;
	}



	public AddressInfo getAddress3Info() {
		return address3Info;
	}



	public void setAddress3Info(AddressInfo address3Info) {
		this.address3Info = address3Info;
	}
	
}

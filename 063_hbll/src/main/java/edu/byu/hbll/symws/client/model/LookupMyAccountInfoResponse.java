/*
 * Binds the LookupMyAccountInfoResponse root, reusing every LookupPatronInfoResponse field
 * unchanged.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "LookupMyAccountInfoResponse")
public class LookupMyAccountInfoResponse extends LookupPatronInfoResponse {}

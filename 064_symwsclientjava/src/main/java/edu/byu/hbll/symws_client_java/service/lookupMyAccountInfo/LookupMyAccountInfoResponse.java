package edu.byu.hbll.symws_client_java.service.lookupMyAccountInfo;

import edu.byu.hbll.symws_client_java.service.patronLookup_abstract.PatronLookupResponse;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Java object for PatronLookupRetrieved
 * 
 *
 */
@XmlRootElement(name = "LookupMyAccountInfoResponse")
public class LookupMyAccountInfoResponse extends PatronLookupResponse {}

/*
 * Gives the inherited patron lookup fields the LookupPatronInfoResponse root element, so JAXB can
 * read this service's reply.
 */
package edu.byu.hbll.symws_client_java.service.lookupPatronInfo;

import edu.byu.hbll.symws_client_java.service.patronLookup_abstract.PatronLookupResponse;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "LookupPatronInfoResponse")
public class LookupPatronInfoResponse extends PatronLookupResponse {


}

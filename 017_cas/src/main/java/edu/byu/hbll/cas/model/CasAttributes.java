/*
 * Holds the attributes block of a CAS validation reply, which CasFilter reads to fill the
 * cas.netId and cas.authMethod session values.
 */
package edu.byu.hbll.cas.model;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

public class CasAttributes {
    
    private String netId;

    private String authMethod;

    @JacksonXmlProperty(namespace = "cas", localName = "netId")
    public String getNetId() {
        return netId;
    }

    @JacksonXmlProperty(namespace = "cas", localName = "netId")
    public void setNetId(String netId) {
        this.netId = netId;
    }

    /**
     * The XML element name authn_method differs from the Java property name, so this mapping is
     * what fills authMethod.
     */
    @JacksonXmlProperty(namespace = "cas", localName = "authn_method")
    public String getAuthMethod() {
        return authMethod;
    }

    @JacksonXmlProperty(namespace = "cas", localName = "authn_method")
    public void setAuthMethod(String authMethod) {
        this.authMethod = authMethod;
    }

    
}

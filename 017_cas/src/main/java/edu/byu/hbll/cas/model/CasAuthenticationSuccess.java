/*
 * Holds the success block of a CAS validation reply; CasFilter takes the user name from here and
 * the netId and authentication method from the nested attributes.
 */
package edu.byu.hbll.cas.model;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

public class CasAuthenticationSuccess {

    private String user;

    private CasAttributes attributes;

    @JacksonXmlProperty(namespace = "cas", localName = "user")
    public String getUser() {
        return user;
    }

    @JacksonXmlProperty(namespace = "cas", localName = "user")
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Nested cas:attributes element, parsed into a CasAttributes object.
     */
    @JacksonXmlProperty(namespace = "cas", localName = "attributes")
    public CasAttributes getAttributes() {
        return attributes;
    }

    @JacksonXmlProperty(namespace = "cas", localName = "attributes")
    public void setAttributes(CasAttributes attributes) {
        this.attributes = attributes;
    }

}

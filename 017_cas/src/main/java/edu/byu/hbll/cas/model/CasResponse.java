/*
 * Root object that CasFilter's XML mapper builds from the serviceValidate reply. CasFilter accepts
 * a login only when the HTTP status is 200 and success is non-null, and answers 400 otherwise.
 */
package edu.byu.hbll.cas.model;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JacksonXmlRootElement(namespace = "cas", localName = "serviceResponse")
public class CasResponse {

    private CasAuthenticationFailure failure;

    private CasAuthenticationSuccess success;

    @JacksonXmlProperty(namespace = "cas", localName = "authenticationFailure")
    public CasAuthenticationFailure getFailure() {
        return failure;
    }

    @JacksonXmlProperty(namespace = "cas", localName = "authenticationFailure")
    public void setFailure(CasAuthenticationFailure failure) {
        this.failure = failure;
    }

    /**
     * Stays null when the reply has no authenticationSuccess element, which is how a failed
     * validation shows up to CasFilter.
     */
    @JacksonXmlProperty(namespace = "cas", localName = "authenticationSuccess")
    public CasAuthenticationSuccess getSuccess() {
        return success;
    }

    @JacksonXmlProperty(namespace = "cas", localName = "authenticationSuccess")
    public void setSuccess(CasAuthenticationSuccess success) {
        this.success = success;
    }

}

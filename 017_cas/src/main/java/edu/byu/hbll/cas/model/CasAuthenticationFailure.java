/*
 * Maps a CAS failure element: its text body goes into content and its code attribute into code.
 */
package edu.byu.hbll.cas.model;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlText;

public class CasAuthenticationFailure {

    private String content;

    private String code;

    @JacksonXmlText
    public String getContent() {
        return content;
    }

    @JacksonXmlText
    public void setContent(String content) {
        this.content = content;
    }

    @JacksonXmlProperty(localName = "code", isAttribute = true)
    public String getCode() {
        return code;
    }

    /**
     * Has no annotation of its own; Jackson joins it with the getter's attribute mapping for the
     * same code property.
     */
    public void setCode(String code) {
        this.code = code;
    }

}

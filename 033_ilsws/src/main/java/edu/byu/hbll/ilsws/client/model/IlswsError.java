/*
 * Data holder for an error returned by ILSWS, with its code and message filled in by Jackson
 * through field annotations.
 */
package edu.byu.hbll.ilsws.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class IlswsError {

    @JsonProperty
    private String code;
    @JsonProperty
    private String message;

    public String getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }
}

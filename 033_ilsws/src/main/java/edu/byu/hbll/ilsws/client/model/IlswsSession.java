/*
 * Holds the result of an ILSWS login: name, session token, and a single key that Jackson fills
 * from key, patronKey or staffKey, whichever the response carries.
 */
package edu.byu.hbll.ilsws.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

public final class IlswsSession {
    @JsonProperty
    private String name;
    @JsonProperty
    private String sessionToken;
    @JsonProperty
    private String key;

    /**
     * Both private setters write the same field, so if a response held several of these
     * properties, the last one Jackson reads wins.
     */
    @JsonSetter("patronKey")
    private void setPatronKey(final String patronKey) {
        this.key = patronKey;
    }

    @JsonSetter("staffKey")
    private void setStaffKey(final String staffKey) {
        this.key = staffKey;
    }

    public String getName() {
        return this.name;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    public String getKey() {
        return this.key;
    }
}

package edu.byu.hbll.byuws.client.model.identity;

import com.fasterxml.jackson.annotation.JsonAlias;

import lombok.Getter;

/**
 * Static class that can be included in the {@link PersonNames} class.
 */
@Getter
@Deprecated
public class PersonNamesPreferredName {

    @JsonAlias("preferred_first_name")
    private String preferredFirstName;

    /**
     * Primitive boolean, so a key missing from the response reads as false, the same as an
     * explicit false.
     */
    @JsonAlias("use_preferred_name_on_id_card")
    private boolean usePreferredNameOnIdCard;

}

package edu.byu.hbll.byuws.client.model.identity;

import com.fasterxml.jackson.annotation.JsonAlias;

import lombok.Getter;

/**
 * Static class that can be included in the {@link PersonSummary} class.
 */
@Getter
@Deprecated
public class PersonSummaryNames {

    @JsonAlias("complete_name")
    private String completeName;

    /**
     * The getter is getPerferredName(); the bound JSON key is preferred_name.
     */
    @JsonAlias("preferred_name")
    private String perferredName;

}

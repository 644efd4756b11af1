package edu.byu.hbll.byuws.client.model.identity;

import com.fasterxml.jackson.annotation.JsonAlias;

import lombok.Getter;

/**
 * Static class that can be included in the {@link PersonSummary} class.
 */
@Getter
@Deprecated
public class PersonSummaryIdentifiers {

    /**
     * All identifiers are held as strings; nothing here parses or validates them.
     */
    @JsonAlias("person_id")
    private String personId;

    @JsonAlias("byu_id_issue_number")
    private String byuIdIssueNumber;

    @JsonAlias("ssn")
    private String ssn;

    @JsonAlias("byu_id")
    private String byuId;

    @JsonAlias("net_id")
    private String netId;

}

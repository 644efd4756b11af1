package edu.byu.hbll.byuws.client.model.identity;

import com.fasterxml.jackson.annotation.JsonAlias;

import lombok.Getter;

/**
 * Static class that can be included in the {@link PersonSummary} class.
 */
@Getter
@Deprecated
public class PersonSummaryStudentClass {

    /**
     * Plain strings; a key missing from the response leaves the field null.
     */
    @JsonAlias("teaching_area")
    private String teachingArea;

    @JsonAlias("instructor")
    private String instructor;

    @JsonAlias("catalog_entry")
    private String catalogEntry;

}

/*
 * Holds a student's term details read from JSON, with the classes deserialized as
 * PersonSummaryStudentClass entries and the term as a Semester.
 */
package edu.byu.hbll.byuws.client.model.identity;

import com.fasterxml.jackson.annotation.JsonAlias;

import edu.byu.hbll.byuws.client.model.academic.Semester;

import java.util.List;

import lombok.Getter;

/**
 * Static class that can be included in the {@link PersonSummary} class.
 */
@Getter
@Deprecated
public class PersonSummaryStudentInformation {

    /**
     * Stays null when the JSON has no classes key.
     */
    @JsonAlias("classes")
    private List<PersonSummaryStudentClass> classes;

    @JsonAlias("year_term")
    private Semester yearTerm;

    @JsonAlias("credit_hours")
    private String creditHours;

    @JsonAlias("student_role")
    private String studentRole;

}

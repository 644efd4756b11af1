/*
 * Holds one person summary record that Jackson fills from JSON, matching each snake_case key to a
 * field through @JsonAlias; Lombok generates getters only, so the class has no setters.
 */
package edu.byu.hbll.byuws.client.model.identity;

import com.fasterxml.jackson.annotation.JsonAlias;

import lombok.Getter;

/**
 * Static class that can be included in the {@link PersonSummary} class.
 */
@Getter
@Deprecated
public class PersonSummaryLine {

    @JsonAlias("merge_pending")
    private boolean mergePending;

    @JsonAlias("person_id")
    private String personId;

    @JsonAlias("restricted")
    private boolean restricted;

    @JsonAlias("academic_record")
    private boolean academicRecord;

    @JsonAlias("net_id")
    private String netId;

    /**
     * Lombok names this boolean's getter isEmployee(), not isIsEmployee(); a key missing from the
     * JSON leaves every boolean here false.
     */
    @JsonAlias("is_employee")
    private boolean isEmployee;

    @JsonAlias("employee_role")
    private String employeeRole;

    @JsonAlias("name")
    private String name;

    @JsonAlias("byu_id")
    private String byuId;

    @JsonAlias("registrar_warning")
    private boolean registrarWarning;

    @JsonAlias("deceased")
    private boolean deceased;

    @JsonAlias("non_person_organization")
    private boolean nonPersonOrganization;

    @JsonAlias("student_role")
    private String studentRole;

}

package edu.byu.hbll.byuws.client.model.identity;

import com.fasterxml.jackson.annotation.JsonAlias;

import java.time.LocalDate;

import lombok.Getter;

/**
 * Static class that can be included in the {@link PersonSummary} class.
 */
@Getter
@Deprecated
public class PersonSummaryDateHired {

    @JsonAlias("qualification")
    private String qualification;

    @JsonAlias("years_of_service")
    private String yearsOfService;

    /**
     * Deserializing a LocalDate needs Jackson's Java time module registered on the mapper.
     */
    @JsonAlias("date")
    private LocalDate date;

}

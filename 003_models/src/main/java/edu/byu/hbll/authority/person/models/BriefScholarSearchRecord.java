package edu.byu.hbll.authority.person.models;

import lombok.Data;

/** A catalog record by or about the person, as a search result lists it. */
@Data
public class BriefScholarSearchRecord {
    private String id;
    private String title;
}

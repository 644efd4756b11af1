package edu.byu.hbll.authority.person.models;

import lombok.Data;

/** A work the person created. Entries with the same label and Wikidata id are equal. */
@Data
public class WorkEntry {
    private String label;
    private String wikidataId;
}

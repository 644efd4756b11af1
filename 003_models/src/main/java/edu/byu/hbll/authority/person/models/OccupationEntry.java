package edu.byu.hbll.authority.person.models;

import lombok.Data;

/** An occupation of the person. Entries with the same label and Wikidata id are equal. */
@Data
public class OccupationEntry {
    private String label;
    private String wikidataId;
}

package edu.byu.hbll.authority.person.models;

import lombok.Data;

/** A religion of the person. Entries with the same label and Wikidata id are equal. */
@Data
public class ReligionEntry {
    private String label;
    private String wikidataId;
}

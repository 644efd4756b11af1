package edu.byu.hbll.authority.person.models;

import lombok.Data;

/** A place (birthplace, deathplace, citizenship) named in an authority record. Entries with the same label and Wikidata id are equal. */
@Data
public class Place {
    private String label;
    private String wikidataId;
}

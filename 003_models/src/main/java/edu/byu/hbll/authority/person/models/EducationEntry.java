package edu.byu.hbll.authority.person.models;

import lombok.Data;

/** A school the person attended, with the degree earned there. */
@Data
public class EducationEntry {
    private String label;
    private String wikidataId;
    private String degree;
}

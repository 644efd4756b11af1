/*
 * Jackson reads and writes each constant as its label text, such as "Parent of:", so JSON strings
 * match on those labels and not on the constant names.
 */
package edu.byu.hbll.byuws.model.identity.personsummary;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum PersonSummaryRelationshipType {
  @JsonProperty("Child of:")
  CHILD,
  @JsonProperty("Parent of:")
  PARENT,
  @JsonProperty("Spouse of:")
  SPOUSE,
  @JsonProperty("Grandparent of:")
  GRANDPARENT,
  @JsonProperty("Grandchild of:")
  GRANDCHILD
}

/*
 * Maps relationship labels to constants. The payload text must match exactly, trailing colon
 * included, so "Spouse of:" gives SPOUSE.
 */
package edu.byu.hbll.byuws.client.services.personsummary;

import javax.xml.bind.annotation.XmlEnumValue;

public enum PersonSummaryRelationshipType {
  @XmlEnumValue("Child of:")
  CHILD,
  @XmlEnumValue("Parent of:")
  PARENT,
  @XmlEnumValue("Spouse of:")
  SPOUSE,
  @XmlEnumValue("Grandparent of:")
  GRANDPARENT,
  @XmlEnumValue("Grandchild of:")
  GRANDCHILD;
}

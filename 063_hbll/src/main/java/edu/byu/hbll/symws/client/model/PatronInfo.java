/*
 * Holds one patron's identity, group and library data as a JAXB-bound bean, with Lombok generating
 * accessors, equals and hashCode.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.time.LocalDate;

import lombok.Data;

/**
 * Patron information.
 *
 * <p>Represents basic patron data including identifiers, group membership,
 * and library association.</p>
 *
 * @see PatronCirculationInfo
 */
@Data
public class PatronInfo {
  @XmlElement private String userKey;
  /**
   * Elements spelled with a capital ID are named explicitly, since the default name taken from the
   * field, such as userId, would not match userID.
   */
  @XmlElement(name = "userID") private String userId;
  @XmlElement(name = "alternativeID") private String alternativeId;
  @XmlElement(name = "webAuthID") private String webAuthId;
  @XmlElement(name = "groupID") private String groupId;
  @XmlElement private String groupDescription;
  @XmlElement private String displayName;
  @XmlElement private LocalDate birthDate;
  @XmlElement(name = "patronLibraryID") private String patronLibraryId;
  @XmlElement private String patronLibraryDescription;
  @XmlElement private String department;
  @XmlElement private String preferredLanguage;
}

/*
 * Holds one employment position as read from JSON by Jackson, with Lombok's @Data generating the
 * setters, equals, hashCode, toString and any getter not written by hand. Boolean flags accept
 * snake_case keys with an is_ prefix through aliases. Several nullable text fields are read back
 * through hand-written getters that wrap them in Optional, and these take the place of the plain
 * getters Lombok would otherwise generate. The nested Type and Level enums tie each constant to
 * the lowercase string used on the wire, and fall back to UNKNOWN for unrecognized strings when
 * the mapper enables reading unknown enum values as their default.
 */
package edu.byu.hbll.person.client.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.OffsetDateTime;
import java.util.Optional;

import lombok.Data;
import lombok.Getter;
import lombok.experimental.Accessors;

import org.springframework.lang.NonNull;

@Data
public class EmploymentPosition {

  /**
   * The alias adds the key is_student_position alongside studentPosition; being primitive, the
   * flag reads as false when the key is missing.
   */
  @JsonAlias("is_student_position")
  private boolean studentPosition;

  @JsonAlias("is_primary_position")
  private boolean primaryPosition;

  /**
   * Wrapper type, unlike the two flags above, so a missing key stays null and isLibraryPosition
   * can report it as an empty Optional rather than false.
   */
  @JsonAlias("is_library_position")
  private Boolean libraryPosition;

  private String employeeWorkerId;
  private String jobTitle;
  private OffsetDateTime startDate;
  private String managerWorkerId;
  private String managerName;
  private String positionNumber;
  private Type type;
  private Level level;
  private String locationArea;
  private String locationBuilding;
  private String locationRoomNumber;
  private String supervisoryOrg;
  private String managerLibraryId;

  public Optional<Boolean> isLibraryPosition() {
    return Optional.ofNullable(libraryPosition);
  }

  /**
   * Lombok still generates the matching setter taking a plain String, so a caller can set null and
   * read back Optional.empty().
   */
  public Optional<String> getManagerWorkerId() {
    return Optional.ofNullable(managerWorkerId);
  }

  public Optional<String> getManagerName() {
    return Optional.ofNullable(managerName);
  }

  public Optional<String> getLocationArea() {
    return Optional.ofNullable(locationArea);
  }

  public Optional<String> getLocationBuilding() {
    return Optional.ofNullable(locationBuilding);
  }

  public Optional<String> getLocationRoomNumber() {
    return Optional.ofNullable(locationRoomNumber);
  }

  public enum Type {
    @JsonProperty("std")
    STD("std"),
    @JsonProperty("snl")
    SNL("snl"),

    @JsonProperty("fac")
    FAC("fac"),
    @JsonProperty("stf")
    STF("stf"),
    @JsonProperty("tmp")
    TMP("tmp"),
    @JsonProperty("ftc")
    FTC("ftc"),

    @JsonProperty("visiting_scholar")
    VISITING_SCHOLAR("visiting_scholar"),
    @JsonProperty("affiliate_faculty")
    AFFILIATE_FACULTY("affiliate_faculty"),
    @JsonProperty("rotc")
    ROTC("rotc"),

    @JsonProperty("volunteer")
    VOLUNTEER("volunteer"),

    @JsonProperty("ces_faculty")
    CES_FACULTY("ces_faculty"),

    @JsonProperty("lds_church")
    LDS_CHURCH("lds_church"),

    @JsonProperty("independent_contractor")
    INDEPENDENT_CONTRACTOR("independent_contractor"),

    @JsonProperty("temp_agency")
    TEMP_AGENCY("temp_agency"),

    @JsonProperty("service_missionary")
    SERVICE_MISSIONARY("service_missionary"),

    @JsonProperty("ldsp")
    LDSP("ldsp"),
    @JsonProperty("hedl")
    HEDL("hedl"),

    // Safety net
    @JsonProperty("unknown")
    @JsonEnumDefaultValue
    UNKNOWN("unknown");

    /**
     * Fluent accessor means the getter is named value() rather than getValue(), e.g. TMP.value()
     * returns tmp, the same string as its JsonProperty.
     */
    @Getter @Accessors(fluent = true) @NonNull private final String value;

    private Type(@NonNull String value) {
      this.value = value;
    }
  }

  /**
   * The Level enum represents the level of an employee's position within the organization.
   */
  public enum Level {
    @JsonProperty("individual_contributor")
    INDIVIDUAL_CONTRIBUTOR("individual_contributor"),

    @JsonProperty("supervisor")
    SUPERVISOR("supervisor"),

    @JsonProperty("manager_department_chair")
    MANAGER_DEPARTMENT_CHAIR("manager_department_chair"),

    @JsonProperty("director_dean")
    DIRECTOR_DEAN("director_dean"),

    @JsonProperty("associate_vice_president")
    ASSOCIATE_VICE_PRESIDENT("associate_vice_president"),

    @JsonProperty("vice_president")
    VICE_PRESIDENT("vice_president"),

    @JsonProperty("ceo_president")
    CEO_PRESIDENT("ceo_president"),

    @JsonProperty("unknown")
    @JsonEnumDefaultValue
    UNKNOWN("unknown");

    @Getter @Accessors(fluent = true) @NonNull private final String value;

    private Level(@NonNull String value) {
      this.value = value;
    }
  }
}

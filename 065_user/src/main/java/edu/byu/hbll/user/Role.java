/*
 * Defines a fixed vocabulary of role names as public string constants and gathers every one of
 * them into ALL_ROLES. ALL_ROLES is a TreeSet wrapped as unmodifiable, so it iterates in String
 * natural order rather than declaration order, and callers cannot change it. The private
 * constructor leaves the class as a holder of constants only.
 */
package edu.byu.hbll.user;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * The role of a person at the university.
 */
public class Role {

  /**
   * Each value is a camel-case string, and TreeSet compares with String.compareTo, which is
   * case-sensitive: a lookup of "Alumni" against ALL_ROLES finds nothing.
   */
  public static final String ALUMNI = "alumni";
  public static final String BLACKLISTED = "blacklisted";
  /**
   * Access roles come in a family: a general name followed by donor and special variants. The code
   * treats them as unrelated strings, so holding "donorCircAccess" does not imply "circAccess".
   */
  public static final String CIRC_ACCESS = "circAccess";
  public static final String DONOR_CIRC_ACCESS = "donorCircAccess";
  public static final String SPECIAL_CIRC_ACCESS = "specialCircAccess";
  public static final String DATABASE_ACCESS = "databaseAccess";
  public static final String DONOR_DATABASE_ACCESS = "donorDatabaseAccess";
  public static final String SPECIAL_DATABASE_ACCESS = "specialDatabaseAccess";
  /**
   * Declaration order groups related roles, but ALL_ROLES ignores it. "dependentOfEmployee" sorts
   * before "dependentOfLibraryEmployee" because at the first differing character 'E' (69) is less
   * than 'L' (76).
   */
  public static final String DEPENDENT_OF_EMPLOYEE = "dependentOfEmployee";
  public static final String DEPENDENT_OF_LIBRARY_EMPLOYEE = "dependentOfLibraryEmployee";
  public static final String DONOR = "donor";
  /**
   * In sorted order ALL_ROLES starts with "adminEmployee", then "adminLibraryEmployee", then
   * "adminRetired", then "alumni". "adminE" precedes "adminL", which precedes "adminR".
   */
  public static final String EMPLOYEE = "employee";
  public static final String ADMIN_EMPLOYEE = "adminEmployee";
  public static final String FACULTY_EMPLOYEE = "facultyEmployee";
  public static final String STAFF_EMPLOYEE = "staffEmployee";
  public static final String TEACHING_EMPLOYEE = "teachingEmployee";
  public static final String FORMER_STUDENT = "formerStudent";
  /**
   * Law and nursing each have a general name plus faculty and student variants. No code here links
   * a variant to its general role.
   */
  public static final String LAW = "law";
  public static final String LAW_FACULTY = "lawFaculty";
  public static final String LAW_STUDENT = "lawStudent";
  public static final String LIBRARY_ACCOUNT_BLOCKED = "libraryAccountBlocked";
  public static final String LIBRARY_EMPLOYEE = "libraryEmployee";
  public static final String ADMIN_LIBRARY_EMPLOYEE = "adminLibraryEmployee";
  public static final String FACULTY_LIBRARY_EMPLOYEE = "facultyLibraryEmployee";
  public static final String STAFF_LIBRARY_EMPLOYEE = "staffLibraryEmployee";
  public static final String STUDENT_LIBRARY_EMPLOYEE = "studentLibraryEmployee";
  public static final String NURSING = "nursing";
  public static final String NURSING_FACULTY = "nursingFaculty";
  public static final String NURSING_STUDENT = "nursingStudent";
  public static final String RETIRED = "retired";
  public static final String ADMIN_RETIRED = "adminRetired";
  public static final String FACULTY_RETIRED = "facultyRetired";
  public static final String STAFF_RETIRED = "staffRetired";
  /**
   * The spouse roles are separate entries, so a check for "spouse" does not match
   * "spouseOfStudent".
   */
  public static final String SPOUSE = "spouse";
  public static final String SPOUSE_OF_EMPLOYEE = "spouseOfEmployee";
  public static final String SPOUSE_OF_RETIRED = "spouseOfRetired";
  public static final String SPOUSE_OF_STUDENT = "spouseOfStudent";
  public static final String SURVIVING_SPOUSE = "survivingSpouse";
  public static final String STUDENT = "student";
  public static final String ENROLLED_STUDENT = "enrolledStudent";
  public static final String GRADUATE_STUDENT = "graduateStudent";
  public static final String ONLINE_STUDENT = "onlineStudent";
  public static final String UNDERGRADUATE_STUDENT = "undergraduateStudent";
  /**
   * A new constant appears in ALL_ROLES only if it is also added to the list below. If two
   * constants share a value, the TreeSet keeps one copy and the set shrinks without error.
   */
  public static final String VOLUNTEER = "volunteer";

  /** A sorted, unmodifiable set of role names. */
  public static final Set<String> ALL_ROLES =
      Collections.unmodifiableSet(
          new TreeSet<>(
              Arrays.asList(
                  ALUMNI,
                  BLACKLISTED,
                  CIRC_ACCESS,
                  DONOR_CIRC_ACCESS,
                  SPECIAL_CIRC_ACCESS,
                  DATABASE_ACCESS,
                  DONOR_DATABASE_ACCESS,
                  SPECIAL_DATABASE_ACCESS,
                  DEPENDENT_OF_EMPLOYEE,
                  DEPENDENT_OF_LIBRARY_EMPLOYEE,
                  DONOR,
                  EMPLOYEE,
                  ADMIN_EMPLOYEE,
                  FACULTY_EMPLOYEE,
                  STAFF_EMPLOYEE,
                  TEACHING_EMPLOYEE,
                  FORMER_STUDENT,
                  LAW,
                  LAW_FACULTY,
                  LAW_STUDENT,
                  LIBRARY_ACCOUNT_BLOCKED,
                  LIBRARY_EMPLOYEE,
                  ADMIN_LIBRARY_EMPLOYEE,
                  FACULTY_LIBRARY_EMPLOYEE,
                  STAFF_LIBRARY_EMPLOYEE,
                  STUDENT_LIBRARY_EMPLOYEE,
                  NURSING,
                  NURSING_FACULTY,
                  NURSING_STUDENT,
                  RETIRED,
                  ADMIN_RETIRED,
                  FACULTY_RETIRED,
                  STAFF_RETIRED,
                  SPOUSE,
                  SPOUSE_OF_EMPLOYEE,
                  SPOUSE_OF_RETIRED,
                  SPOUSE_OF_STUDENT,
                  SURVIVING_SPOUSE,
                  STUDENT,
                  ENROLLED_STUDENT,
                  GRADUATE_STUDENT,
                  ONLINE_STUDENT,
                  UNDERGRADUATE_STUDENT,
                  VOLUNTEER)));

  /** Do not instantiate this class. */
  private Role() {}
}

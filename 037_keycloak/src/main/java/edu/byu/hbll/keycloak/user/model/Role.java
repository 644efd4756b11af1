/*
 * Lists the role names the User Service uses as string constants and gathers them into one
 * read-only set. Each constant is a plain string that a caller can compare against the role
 * strings of a user. The class cannot be instantiated, so its members are reached only statically.
 */
package edu.byu.hbll.keycloak.user.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * All roles defined in the User Service.
 */
public class Role {
  public static final String ALUMNI = "alumni";
  public static final String BLACKLISTED = "blacklisted";
  public static final String CIRC_ACCESS = "circAccess";
  public static final String DONOR_CIRC_ACCESS = "donorCircAccess";
  public static final String SPECIAL_CIRC_ACCESS = "specialCircAccess";
  public static final String DATABASE_ACCESS = "databaseAccess";
  public static final String DONOR_DATABASE_ACCESS = "donorDatabaseAccess";
  public static final String SPECIAL_DATABASE_ACCESS = "specialDatabaseAccess";
  public static final String DEPENDENT_OF_EMPLOYEE = "dependentOfEmployee";
  public static final String DEPENDENT_OF_LIBRARY_EMPLOYEE = "dependentOfLibraryEmployee";
  public static final String DONOR = "donor";
  public static final String EMPLOYEE = "employee";
  public static final String ADMIN_EMPLOYEE = "adminEmployee";
  public static final String FACULTY_EMPLOYEE = "facultyEmployee";
  public static final String STAFF_EMPLOYEE = "staffEmployee";
  public static final String TEACHING_EMPLOYEE = "teachingEmployee";
  public static final String FORMER_STUDENT = "formerStudent";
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
  public static final String VOLUNTEER = "volunteer";

  /**
   * A new role constant must also be added to this list, or it will be missing from the set. The
   * TreeSet keeps the names in natural string order, so iteration runs alphabetically; for
   * example, "adminEmployee" comes before "alumni" because 'd' sorts before 'l'. Any duplicate
   * name in the list would be stored once. The unmodifiable wrapper makes add or remove calls
   * throw UnsupportedOperationException.
   */
  public static final Set<String> ALL_ROLES = Collections.unmodifiableSet(new TreeSet<>(
      Arrays.asList(ALUMNI, BLACKLISTED, CIRC_ACCESS, DONOR_CIRC_ACCESS, SPECIAL_CIRC_ACCESS,
          DATABASE_ACCESS,
          DONOR_DATABASE_ACCESS, SPECIAL_DATABASE_ACCESS, DEPENDENT_OF_EMPLOYEE,
          DEPENDENT_OF_LIBRARY_EMPLOYEE, DONOR, EMPLOYEE, ADMIN_EMPLOYEE, FACULTY_EMPLOYEE,
          STAFF_EMPLOYEE, TEACHING_EMPLOYEE, FORMER_STUDENT, LIBRARY_ACCOUNT_BLOCKED,
          LIBRARY_EMPLOYEE, ADMIN_LIBRARY_EMPLOYEE, FACULTY_LIBRARY_EMPLOYEE, STAFF_LIBRARY_EMPLOYEE,
          STUDENT_LIBRARY_EMPLOYEE, NURSING, NURSING_FACULTY, NURSING_STUDENT, RETIRED,
          ADMIN_RETIRED, FACULTY_RETIRED, STAFF_RETIRED, SPOUSE, SPOUSE_OF_EMPLOYEE,
          SPOUSE_OF_RETIRED, SPOUSE_OF_STUDENT, SURVIVING_SPOUSE, STUDENT, ENROLLED_STUDENT,
          GRADUATE_STUDENT, ONLINE_STUDENT, UNDERGRADUATE_STUDENT, VOLUNTEER)));

  /**
   * Prevents instantiation.
   */
  private Role() {}
}

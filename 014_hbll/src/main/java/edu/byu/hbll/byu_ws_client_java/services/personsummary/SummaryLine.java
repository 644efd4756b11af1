package edu.byu.hbll.byu_ws_client_java.services.personsummary;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;

/**
 * A person summary line. XmlElement annotations determine how the fields
 * are mapped
 */
public class SummaryLine {

  /**
   * SimpleDateFormat pattern of day, numeric month and year separated by single spaces, so "5 3
   * 1990" parses to 5 March 1990. Because the year letter is single, a two-digit year is placed
   * within 80 years before and 20 years after the current date.
   */
  public static final String DATE_FORMAT = "d M y";

  /**
   * Each field binds to the XML element named here rather than to the Java field name. Changing a
   * name attribute stops that element from being read.
   */
  @XmlElement(name = "email")
  protected String email;

  @XmlElement(name = "sort_name")
  protected String sortName;

  @XmlElement(name = "suffix")
  protected String suffix;

  @XmlElement(name = "net_id")
  protected String netId;

  @XmlElement(name = "byu_id")
  protected String byuId;

  /**
   * JAXB fills this field with its own date conversion, not with DATE_FORMAT. Only
   * setDateOfBirth(String) uses that pattern.
   */
  @XmlElement(name = "date_of_birth")
  protected Date dateOfBirth;

  @XmlElement(name = "gender")
  protected String gender;

  @XmlElement(name = "student_role")
  protected String studentRole;

  @XmlElement(name = "employee_role")
  protected String employeeRole;

  /**
   * Boolean wrappers let an absent element stay null instead of false. Callers that unbox these
   * values must check for null first.
   */
  @XmlElement(name = "organization")
  protected Boolean organization;

  @XmlElement(name = "restricted")
  protected Boolean restricted;

  @XmlElement(name = "deceased")
  protected Boolean deceased;

  @XmlElement(name = "merge_pending")
  protected Boolean mergePending;

  @XmlElement(name = "merge_to_byu_id")
  protected String mergeToByuId;

  /**
   * Gets the value of the email.
   *
   * @return possible object is
   *         {@link String }
   */
  public String getEmail() {
    return this.email;
  }

  /**
   * Sets the value of the email.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setEmail(String value) {
    this.email = value;
  }

  /**
   * Gets the value of the sortName.
   *
   * @return possible object is
   *         {@link String }
   */
  public String getSortName() {
    return this.sortName;
  }

  /**
   * Sets the value of the sortName.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setSortName(String value) {
    this.sortName = value;
  }

  /**
   * Gets the value of the suffix.
   *
   * @return possible object is
   *         {@link String }
   */
  public String getSuffix() {
    return this.suffix;
  }

  /**
   * Sets the value of the suffix.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setSuffix(String value) {
    this.suffix = value;
  }

  /**
   * Gets the value of the netId.
   *
   * @return possible object is
   *         {@link String }
   */
  public String getNetId() {
    return this.netId;
  }

  /**
   * Sets the value of the netId.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setNetId(String value) {
    this.netId = value;
  }

  /**
   * Gets the value of the byuId.
   *
   * @return possible object is
   *         {@link String }
   */
  public String getByuId() {
    return this.byuId;
  }

  /**
   * Sets the value of the byuId.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setByuId(String value) {
    this.byuId = value;
  }

  /**
   * Gets the value of the dateOfBirth.
   *
   * @return possible object is
   *         {@link Date }
   */
  public Date getDateOfBirth() {
    return this.dateOfBirth;
  }

  /**
   * Sets the value of the dateOfBirth.
   *
   * @param value allowed object is
   *              {@link Date }
   */
  public void setDateOfBirth(Date value) {
    this.dateOfBirth = value;
  }

  /**
   * Sets the value of the dateOfBirth using a date string in
   * {@link #DATE_FORMAT}.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setDateOfBirth(String value) throws ParseException {
    // A new formatter is made on every call because SimpleDateFormat is not thread-safe. Sharing
    // one instance across threads would need synchronization.
    DateFormat fmt = new SimpleDateFormat(DATE_FORMAT);
    // Parsing is lenient, so out-of-range parts roll over: "31 2 1990" becomes 3 March 1990. Text
    // after the year is ignored, and the time is midnight in the default time zone. A null value
    // throws NullPointerException. Unparseable text throws ParseException and leaves the previous
    // date unchanged.
    dateOfBirth = fmt.parse(value);
  }

  /**
   * Gets the value of the gender.
   *
   * @return possible object is
   *         {@link String }
   */
  public String getGender() {
    return this.gender;
  }

  /**
   * Sets the value of the gender.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setGender(String value) {
    this.gender = value;
  }

  /**
   * Gets the value of the studentRole.
   *
   * @return possible object is
   *         {@link String }
   */
  public String getStudentRole() {
    return this.studentRole;
  }

  /**
   * Sets the value of the studentRole.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setStudentRole(String value) {
    this.studentRole = value;
  }

  /**
   * Gets the value of the employeeRole.
   *
   * @return possible object is
   *         {@link String }
   */
  public String getEmployeeRole() {
    return this.employeeRole;
  }

  /**
   * Sets the value of the employeeRole.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setEmployeeRole(String value) {
    this.employeeRole = value;
  }

  /**
   * Gets the value of the organization.
   *
   * @return possible object is
   *         {@link Boolean }
   */
  public Boolean getOrganization() {
    return this.organization;
  }

  /**
   * Sets the value of the organization.
   *
   * @param value allowed object is
   *              {@link Boolean }
   */
  public void setOrganization(Boolean value) {
    this.organization = value;
  }

  /**
   * Gets the value of the restricted.
   *
   * @return possible object is
   *         {@link Boolean }
   */
  public Boolean getRestricted() {
    return this.restricted;
  }

  /**
   * Sets the value of the restricted.
   *
   * @param value allowed object is
   *              {@link Boolean }
   */
  public void setRestricted(Boolean value) {
    this.restricted = value;
  }

  /**
   * Gets the value of the deceased.
   *
   * @return possible object is
   *         {@link Boolean }
   */
  public Boolean getDeceased() {
    return this.deceased;
  }

  /**
   * Sets the value of the deceased.
   *
   * @param value allowed object is
   *              {@link Boolean }
   */
  public void setDeceased(Boolean value) {
    this.deceased = value;
  }

  /**
   * Gets the value of the mergePending.
   *
   * @return possible object is
   *         {@link Boolean }
   */
  public Boolean getMergePending() {
    return this.mergePending;
  }

  /**
   * Sets the value of the mergePending.
   *
   * @param value allowed object is
   *              {@link Boolean }
   */
  public void setMergePending(Boolean value) {
    this.mergePending = value;
  }

  /**
   * Gets the value of the mergeToByuId.
   *
   * @return possible object is
   *         {@link String }
   */
  public String getMergeToByuId() {
    return this.mergeToByuId;
  }

  /**
   * Sets the value of the mergeToByuId.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setMergeToByuId(String value) {
    this.mergeToByuId = value;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("SummaryLine [email=");
    builder.append(email);
    builder.append(", sortName=");
    builder.append(sortName);
    builder.append(", suffix=");
    builder.append(suffix);
    builder.append(", netId=");
    builder.append(netId);
    builder.append(", byuId=");
    builder.append(byuId);
    // The date prints through Date.toString() in the default time zone, not in DATE_FORMAT. Null
    // fields print as "null".
    builder.append(", dateOfBirth=");
    builder.append(dateOfBirth);
    builder.append(", gender=");
    builder.append(gender);
    builder.append(", studentRole=");
    builder.append(studentRole);
    builder.append(", employeeRole=");
    builder.append(employeeRole);
    builder.append(", organization=");
    builder.append(organization);
    builder.append(", restricted=");
    builder.append(restricted);
    builder.append(", deceased=");
    builder.append(deceased);
    builder.append(", mergePending=");
    builder.append(mergePending);
    builder.append(", mergeToByuId=");
    builder.append(mergeToByuId);
    builder.append("]");
    return builder.toString();
  }

}

/*
 * Holds one member's entry from a group lookup, bound from XML by JAXB through javax.xml.bind
 * annotations rather than jakarta ones. A jakarta-based JAXB context does not read these
 * annotations. The fields carry the member's identity, responsibility policy, status and account
 * totals. Each accessor only reads or replaces a single field, and the reference types mean an
 * absent element stays null.
 */
package edu.byu.hbll.symws_client_java.service.patronLookup_abstract;

import javax.xml.bind.annotation.XmlElement;

public class GroupMemberInfo {
	
	/**
	 * userID and the other name attributes keep the XML's upper-case ID while the Java side spells
	 * it Id. Unnamed fields bind to elements spelled exactly like the field, so renaming them
	 * changes the binding.
	 */
	@XmlElement(name = "userID")
	private String userId;

	@XmlElement
	private String userName;

	@XmlElement(name = "userGroupResponsibilityPolicyID")
	private String userGroupResponsibilityPolicyId;

	@XmlElement
	private String userGroupResponsibilityPolicyDescription;

	@XmlElement
	private Boolean noticeMaster;

	@XmlElement(name = "userStatusID")
	private String userStatusId;

	@XmlElement
	private String userStatusDescription;

	@XmlElement
	private String userStatusMessage;

	/**
	 * Counts arrive as Integer and stay null when the element is missing, so unbox them only after
	 * a null check.
	 */
	@XmlElement
	private Integer userNumberOfBills;

	/**
	 * Fines are kept as the raw element text rather than a number, so any arithmetic needs the
	 * caller to parse the text and handle text that does not parse.
	 */
	@XmlElement
	private String userEstimatedFines;

	@XmlElement
	private Integer userNumberOfOverdues;

	/**
	 * JAXB needs this public no-argument constructor to create the object before it fills the
	 * fields.
	 */
	public GroupMemberInfo() {
		super();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserGroupResponsibilityPolicyId() {
		return userGroupResponsibilityPolicyId;
	}

	public void setUserGroupResponsibilityPolicyId(String userGroupResponsibilityPolicyId) {
		this.userGroupResponsibilityPolicyId = userGroupResponsibilityPolicyId;
	}

	public String getUserGroupResponsibilityPolicyDescription() {
		return userGroupResponsibilityPolicyDescription;
	}

	public void setUserGroupResponsibilityPolicyDescription(String userGroupResponsibilityPolicyDescription) {
		this.userGroupResponsibilityPolicyDescription = userGroupResponsibilityPolicyDescription;
	}

	public Boolean getNoticeMaster() {
		return noticeMaster;
	}

	public void setNoticeMaster(Boolean noticeMaster) {
		this.noticeMaster = noticeMaster;
	}

	public String getUserStatusId() {
		return userStatusId;
	}

	public void setUserStatusId(String userStatusId) {
		this.userStatusId = userStatusId;
	}

	public String getUserStatusDescription() {
		return userStatusDescription;
	}

	public void setUserStatusDescription(String userStatusDescription) {
		this.userStatusDescription = userStatusDescription;
	}

	public String getUserStatusMessage() {
		return userStatusMessage;
	}

	public void setUserStatusMessage(String userStatusMessage) {
		this.userStatusMessage = userStatusMessage;
	}

	public Integer getUserNumberOfBills() {
		return userNumberOfBills;
	}

	public void setUserNumberOfBills(Integer userNumberOfBills) {
		this.userNumberOfBills = userNumberOfBills;
	}

	public String getUserEstimatedFines() {
		return userEstimatedFines;
	}

	public void setUserEstimatedFines(String userEstimatedFines) {
		this.userEstimatedFines = userEstimatedFines;
	}

	public Integer getUserNumberOfOverdues() {
		return userNumberOfOverdues;
	}

	public void setUserNumberOfOverdues(Integer userNumberOfOverdues) {
		this.userNumberOfOverdues = userNumberOfOverdues;
	}
	
}

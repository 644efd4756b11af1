/*
 * Carries the group section of a patron lookup response as a JAXB-bound bean. The unmarshaller
 * fills the annotated fields straight from XML child elements, and callers read them back through
 * the getters. Scalar fields hold one value each, while the four lists gather the repeated
 * per-member checkout, hold, fee and member elements. No method checks or derives anything. Each
 * getter returns the stored reference and each setter replaces it, so a list taken from a getter
 * is the same object the instance holds.
 */
package edu.byu.hbll.symws.client.model;

import java.time.LocalDate;
import java.util.List;

import jakarta.xml.bind.annotation.XmlElement;

/**
 * Holds the group details from a patron lookup response. Every field is a reference type, so an
 * element missing from the XML leaves it null. Check the Integer and Boolean values before
 * unboxing them.
 */
public class GroupInfo {
	
	
	/**
	 * Without a name attribute, the XML element name is taken from the field name. Renaming
	 * groupName or any other unnamed field here therefore changes which element it binds to and
	 * silently leaves it null.
	 */
	@XmlElement
	private String groupName;

	@XmlElement
	private Integer numberOfGroupMembers;

	@XmlElement
	private LocalDate dateGroupCreated;

	/**
	 * The explicit name maps the upper-case ID spelling in the XML to the Java Id spelling. The
	 * field can be renamed freely, but the name string must match the element exactly, case
	 * included.
	 */
	@XmlElement(name = "groupStatusID")
	private String groupStatusId;

	@XmlElement
	private String groupStatusDescription;

	@XmlElement
	private String groupStatusMessage;

	@XmlElement(name = "userGroupResponsibilityPolicyID")
	private String userGroupResponsibilityPolicyId;

	@XmlElement
	private String userGroupResponsibilityPolicyDescription;

	/**
	 * This field and the one below bind elements whose names contain Policy, while their Java
	 * names drop it, so a search for the XML element name will not turn up these accessors.
	 */
	@XmlElement(name = "userGroupResponsibilityPolicyLevelID")
	private String userGroupResponsibilityLevelId;

	@XmlElement(name = "userGroupResponsibilityPolicyTypeID")
	private String userGroupResponsibilityTypeId;

	@XmlElement
	private Boolean noticeMaster;

	@XmlElement
	private Boolean allowedDisplayGroupCheckouts;

	@XmlElement
	private Boolean allowedDisplayGroupHolds;

	@XmlElement
	private Boolean allowedCheckoutGroupHolds;

	@XmlElement
	private Boolean allowedDisplayGroupFees;

	@XmlElement
	private Boolean allowedPayGroupFees;

	@XmlElement
	private Boolean allowedGroupChoice;

	/**
	 * There is no element wrapper, so each groupMemberCheckoutInfo element directly under the
	 * group element becomes one list entry, in document order. The same holds for the three lists
	 * below.
	 */
	@XmlElement
	private List<GroupMemberCheckoutInfo> groupMemberCheckoutInfo;

	@XmlElement
	private List<GroupMemberHoldInfo> groupMemberHoldInfo;

	@XmlElement
	private List<GroupMemberFeeInfo> groupMemberFeeInfo;

	@XmlElement
	private List<GroupMemberInfo> groupMemberInfo;

	/**
	 * JAXB creates the object through this public no-argument constructor before filling fields,
	 * so removing it or leaving only constructors with arguments breaks unmarshalling.
	 */
	public GroupInfo() {
		super();
	}
	
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Nothing here ties this count to the size of groupMemberInfo; it is read from its own
	 * element, so the two can disagree.
	 */
	public Integer getNumberOfGroupMembers() {
		return numberOfGroupMembers;
	}

	public void setNumberOfGroupMembers(Integer numberOfGroupMembers) {
		this.numberOfGroupMembers = numberOfGroupMembers;
	}

	public LocalDate getDateGroupCreated() {
		return dateGroupCreated;
	}

	public void setDateGroupCreated(LocalDate dateGroupCreated) {
		this.dateGroupCreated = dateGroupCreated;
	}

	public String getGroupStatusId() {
		return groupStatusId;
	}

	public void setGroupStatusId(String groupStatusId) {
		this.groupStatusId = groupStatusId;
	}

	public String getGroupStatusDescription() {
		return groupStatusDescription;
	}

	public void setGroupStatusDescription(String groupStatusDescription) {
		this.groupStatusDescription = groupStatusDescription;
	}

	public String getGroupStatusMessage() {
		return groupStatusMessage;
	}

	public void setGroupStatusMessage(String groupStatusMessage) {
		this.groupStatusMessage = groupStatusMessage;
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

	public String getUserGroupResponsibilityLevelId() {
		return userGroupResponsibilityLevelId;
	}

	public void setUserGroupResponsibilityLevelId(String userGroupResponsibilityLevelId) {
		this.userGroupResponsibilityLevelId = userGroupResponsibilityLevelId;
	}

	public String getUserGroupResponsibilityTypeId() {
		return userGroupResponsibilityTypeId;
	}

	public void setUserGroupResponsibilityTypeId(String userGroupResponsibilityTypeId) {
		this.userGroupResponsibilityTypeId = userGroupResponsibilityTypeId;
	}

	public Boolean getNoticeMaster() {
		return noticeMaster;
	}

	public void setNoticeMaster(Boolean noticeMaster) {
		this.noticeMaster = noticeMaster;
	}

	public Boolean getAllowedDisplayGroupCheckouts() {
		return allowedDisplayGroupCheckouts;
	}

	public void setAllowedDisplayGroupCheckouts(Boolean allowedDisplayGroupCheckouts) {
		this.allowedDisplayGroupCheckouts = allowedDisplayGroupCheckouts;
	}

	public Boolean getAllowedDisplayGroupHolds() {
		return allowedDisplayGroupHolds;
	}

	public void setAllowedDisplayGroupHolds(Boolean allowedDisplayGroupHolds) {
		this.allowedDisplayGroupHolds = allowedDisplayGroupHolds;
	}

	public Boolean getAllowedCheckoutGroupHolds() {
		return allowedCheckoutGroupHolds;
	}

	public void setAllowedCheckoutGroupHolds(Boolean allowedCheckoutGroupHolds) {
		this.allowedCheckoutGroupHolds = allowedCheckoutGroupHolds;
	}

	public Boolean getAllowedDisplayGroupFees() {
		return allowedDisplayGroupFees;
	}

	public void setAllowedDisplayGroupFees(Boolean allowedDisplayGroupFees) {
		this.allowedDisplayGroupFees = allowedDisplayGroupFees;
	}

	public Boolean getAllowedPayGroupFees() {
		return allowedPayGroupFees;
	}

	public void setAllowedPayGroupFees(Boolean allowedPayGroupFees) {
		this.allowedPayGroupFees = allowedPayGroupFees;
	}

	public Boolean getAllowedGroupChoice() {
		return allowedGroupChoice;
	}

	public void setAllowedGroupChoice(Boolean allowedGroupChoice) {
		this.allowedGroupChoice = allowedGroupChoice;
	}

	/**
	 * Returns the held list itself, not a copy, so changes a caller makes to it show up in this
	 * object. The matching setter likewise keeps the caller's list rather than copying it.
	 */
	public List<GroupMemberCheckoutInfo> getGroupMemberCheckoutInfo() {
		return groupMemberCheckoutInfo;
	}

	public void setGroupMemberCheckoutInfo(List<GroupMemberCheckoutInfo> groupMemberCheckoutInfo) {
		this.groupMemberCheckoutInfo = groupMemberCheckoutInfo;
	}

	public List<GroupMemberHoldInfo> getGroupMemberHoldInfo() {
		return groupMemberHoldInfo;
	}

	public void setGroupMemberHoldInfo(List<GroupMemberHoldInfo> groupMemberHoldInfo) {
		this.groupMemberHoldInfo = groupMemberHoldInfo;
	}

	public List<GroupMemberFeeInfo> getGroupMemberFeeInfo() {
		return groupMemberFeeInfo;
	}

	public void setGroupMemberFeeInfo(List<GroupMemberFeeInfo> groupMemberFeeInfo) {
		this.groupMemberFeeInfo = groupMemberFeeInfo;
	}

	public List<GroupMemberInfo> getGroupMemberInfo() {
		return groupMemberInfo;
	}

	public void setGroupMemberInfo(List<GroupMemberInfo> groupMemberInfo) {
		this.groupMemberInfo = groupMemberInfo;
	}

}

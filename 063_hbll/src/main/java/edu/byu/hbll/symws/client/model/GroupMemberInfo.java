package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import lombok.Data;

/**
 * A Symphony user and their group statistics
 */
@Data
public class GroupMemberInfo {
    /**
     * The ID of the user
     */
    @XmlElement(name = "userID")
    private String userId;

    /**
     * The name of the user
     */
    @XmlElement
    private String userName;

    /**
     * The ID of the user's group responsibility policy
     */
    @XmlElement(name = "userGroupResponsibilityPolicyID")
    private String userGroupResponsibilityPolicyId;

    /**
     * The description of the user's group responsibility policy
     */
    @XmlElement
    private String userGroupResponsibilityPolicyDescription;

    /**
     * Whether or not the user is a notice master
     */
    @XmlElement
    private Boolean noticeMaster;

    /**
     * The ID of the user's status
     */
    @XmlElement(name = "userStatusID")
    private String userStatusId;

    /**
     * The description of the user's status
     */
    @XmlElement
    private String userStatusDescription;

    /**
     * The status message of the user
     */
    @XmlElement
    private String userStatusMessage;

    /**
     * The number of bills the user has
     */
    @XmlElement
    private Integer userNumberOfBills;

    /**
     * The estimated fines of the user
     */
    @XmlElement
    private String userEstimatedFines;

    /**
     * The number of overdues the user has
     */
    @XmlElement
    private Integer userNumberOfOverdues;
}

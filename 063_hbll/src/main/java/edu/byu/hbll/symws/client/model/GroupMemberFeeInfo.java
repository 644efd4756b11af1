package edu.byu.hbll.symws.client.model;

/** A fee of another member of the patron's group. */
public class GroupMemberFeeInfo extends FeeInfo {}

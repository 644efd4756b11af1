package edu.byu.hbll.symws.client.model;

/** A hold of another member of the patron's group. */
public class GroupMemberHoldInfo extends PatronHoldInfo {}

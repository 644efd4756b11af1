package edu.byu.hbll.symws.client.model;

/** A checkout of another member of the patron's group. */
public class GroupMemberCheckoutInfo extends PatronCheckoutInfo {}

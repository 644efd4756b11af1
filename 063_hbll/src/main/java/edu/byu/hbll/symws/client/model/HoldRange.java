package edu.byu.hbll.symws.client.model;

/**
 * The range a hold pertains to
 */
public enum HoldRange {
    /**
     * The library
     */
    LIBRARY,
    /**
     * The patron group
     */
    GROUP,
    /**
     * The system
     */
    SYSTEM;
}

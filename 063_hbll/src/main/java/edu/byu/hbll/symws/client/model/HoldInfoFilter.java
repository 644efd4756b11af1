package edu.byu.hbll.symws.client.model;

/**
 * Which holds to take into account
 */
public enum HoldInfoFilter {
    /**
     * No filtering
     */
    ALL,
    /**
     * Available holds
     */
    AVAILABLE,
    /**
     * Only the count of holds for this filter
     */
    COUNT_ONLY,
    /**
     * Active holds
     */
    ACTIVE,
    /**
     * Inactive holds
     */
    INACTIVE,
    /**
     * Recalled holds
     */
    RECALLED,
    /**
     * Reserve holds
     */
    RESERVE,
    /**
     * Unavailable holds
     */
    UNAVAILABLE
}

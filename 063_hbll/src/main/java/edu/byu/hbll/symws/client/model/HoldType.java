package edu.byu.hbll.symws.client.model;

/**
 * The type of hold pending/placed for an item
 */
public enum HoldType {
    /**
     * The copy of the title
     */
    COPY,
    /**
     * The title
     */
    TITLE,
    /**
     * The call number of the title
     */
    CALL,
    /**
     * The system-wide code
     */
    SYSTEM
}

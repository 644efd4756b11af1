package edu.byu.hbll.symwsclient.service.createMyHold;

/**
 * How to determine the holdable items.
 * 
 */
public enum HoldRange {
    /** limit to only the library that owns the item */
    LIBRARY,
    /** limit to owning library group */
    GROUP,
    /** limit to the entire library system */
    SYSTEM;
}

package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlEnumValue;

/**
 * The reason for a hold becoming inactive
 */
public enum HoldInactiveType {
    /**
     * The hold is still active
     */
    HOLD_INACTIVE_REASON_NONE,

    /**
     * The hold is inactive because it is filled
     */
    HOLD_INACTIVE_REASON_FILLED,

    /**
     * The hold is inactive because it is cancelled
     */
    HOLD_INACTIVE_REASON_CANCELLED,

    /**
     * The hold is inactive because it is expired
     */
    HOLD_INACTIVE_REASON_EXPIRED,

    /**
     * The hold is inactive because it is cancelled on
     * reserve
     */
    HOLD_INACTIVE_REASON_CANCELLED_ON_RESERVE,

    /**
     * The hold is inactive due to a lack of a need for
     * the blanket hold
     */
    HOLD_INACTIVE_REASON_BLANKET_NONEED,

    /**
     * The hold is inactive because it has been cancelled
     * on order
     */
    HOLD_INACTIVE_REASON_CANCELLED_ON_ORDER,

    /**
     * The hold is inactive because it is a modified order
     */
    HOLD_INACTIVE_REASON_MODIFIED_ORDER,

    /**
     * The hold is inactive because it has expired and
     * is on the shelf
     */
    @XmlEnumValue("HOLD_INACTIVE_REASON_EXP_ONSHLF")
    HOLD_INACTIVE_REASON_EXP_ONSHELF;
}

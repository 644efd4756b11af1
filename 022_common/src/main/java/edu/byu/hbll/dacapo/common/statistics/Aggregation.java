package edu.byu.hbll.dacapo.common.statistics;

import javax.xml.bind.annotation.XmlEnumValue;

import lombok.Getter;

/**
 * Each constant carries a DATE_FORMAT pattern that StatisticsDao binds into its query; all three
 * are year-first and zero-padded, so grouped periods sort chronologically as plain strings.
 */
public enum Aggregation {
    @XmlEnumValue(value = "daily")
    DAILY("%Y-%m-%d"),

    @XmlEnumValue("monthly")
    MONTHLY("%Y-%m"),

    @XmlEnumValue("yearly")
    YEARLY("%Y");

    @Getter
    private final String format;

    /**
     * This method has been implemented here since Java enums do not have built in methods to convert
     * from a String to and enum.
     *
     * @param str String representation of an aggregation
     * @return {@link Aggregation} enum
     * @throws IllegalArgumentException when String does not have a corresponding enum with the same
     *     name (case insensitive)
     */
    public static Aggregation fromString(String str) throws IllegalArgumentException {
        if (str != null) {
            for (Aggregation node : Aggregation.values()) {
                // Matches on the constant name, so "daily", "Daily" and "DAILY" all resolve; null
                // or unknown input falls through to the exception.
                if (node.toString().equalsIgnoreCase(str)) {
                    return node;
                }
            }
        }
        throw new IllegalArgumentException("No constant with text " + str + " found");
    }

    private Aggregation(String format) {
        this.format = format;
    }
}

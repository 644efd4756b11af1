package edu.byu.hbll.lib_java_flatparser;

/**
 * Represents a FLAT right-side subfield
 *
 */
public class FlatSubfield {

    /**
     * Character denoting the start of a new subfield
     */
    public static final char SUBFIELD_DELIMITER = '|';

    /**
     * Each subfield has its own named code
     */
    private final char code;

    /**
     * Each subfield has its own value
     */
    private final String value;

    /**
     * Instantiate a new subfield with the provided code and value
     */
    public FlatSubfield(char code, Object value) {
        super();
        this.code = code;

        //Ensure that the subfield value is never null
        String convertedValue = String.valueOf(value);
        // String.valueOf(null) yields "null", so a null value becomes "". A literal "null" text
        // value is kept as given.
        if (value == null) {
            convertedValue = "";
        }

        this.value = String.valueOf(convertedValue);
    }

    /**
     * Retrieve the code for this subfield
     */
    public char getCode() {
        return code;
    }

    /**
     * Retrieve the value for this subfield, never null
     */
    public String getValue() {
        return value;
    }

    /**
     * Renders as a typical right-side subfield string
     */
    @Override
    public String toString() {
        // The value is not escaped. A '|' inside it starts a new subfield when parsed back.
        return Character.toString(SUBFIELD_DELIMITER) + code + value;
    }
}

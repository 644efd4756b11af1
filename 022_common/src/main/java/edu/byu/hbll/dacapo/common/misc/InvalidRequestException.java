package edu.byu.hbll.dacapo.common.misc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * This exception is made for resources and is meant to indicate that the user failed to send valid
 * required parameters to the API.
 *
 * <p>Missing params are for required parameters that were not included. Invalid params should
 * contain parameters passed with the wrong format, optionally with a reason.
 *
 * <p>When creating a representation, this exception can be converted into a Representation that
 * takes the name of the invalid parameters and reasons and builds a response object detailing the
 * invalid and missing parameters.
 */
public class InvalidRequestException extends Exception {

    /**
     * The two lists only grow, keep insertion order and accept duplicates; nothing here removes or
     * reorders entries.
     */
    private static final long serialVersionUID = 1L;
    private final List<String> missingParams;
    private final List<InvalidParam> invalidParams;

    /** Construct an InvalidRequestException with empty lists. */
    public InvalidRequestException() {
        missingParams = new ArrayList<>();
        invalidParams = new ArrayList<>();
    }

    /**
     * Add a missing parameter to the InvalidRequestException.
     *
     * <p>Example of constructing an InvalidRequestException.
     *
     * <pre>
     * List&lt;String&gt; tags = getTags();
     * if (tags == null) {
     *         exception.addMissingParam("tags");
     * }
     * </pre>
     *
     * @param param The parameter that is missing in the request
     */
    public void addMissingParam(String param) {
        // No null or duplicate check: adding the same name twice lists it twice in the
        // representation.
        missingParams.add(param);
    }

    /**
     * Adds an invalid param to the exception.
     *
     * <p>If an included parameter was malformed in some regard, or didn't maintain the correlating
     * parameter format, the parameter should be added as an invalid param.
     *
     * <p>Example of Adding an invalid param and reason
     *
     * <pre>
     *     List&lt;String&gt; tags = List(); // Empty list
     *     if (tags == null) {
     *             exception.addMissingParam("tags");
     *     } else {
     *         if (tags.isEmpty()) {
     *         exception.addInvalidParam("tags", "list passed was empty");
     *        }
     *     }
     * </pre>
     *
     * @param param The invalid parameter
     * @param reason The reason the param is invalid
     */
    public void addInvalidParam(String param, String reason) {
        invalidParams.add(new InvalidParam(param, reason));
    }

    /**
     * Adds an invalid param without reason.
     *
     * <p>Use this if the error in the param is not complex enough to need a reason to be detailed
     * on its own.
     *
     * @param param The invalid param
     */
    public void addInvalidParam(String param) {
        // The reason stays null, so the marshalled entry carries only the parameter name.
        invalidParams.add(new InvalidParam(param));
    }

    /**
     * Indicates whether or not a param was added in either invalid or missing param list.
     *
     * @return true if both invalid and missing parameters are empty. False, otherwise.
     */
    public boolean isEmpty() {
        // The build methods throw this exception only when this returns false, so an instance with
        // nothing added signals no error.
        return missingParams.isEmpty() && invalidParams.isEmpty();
    }

    public List<String> getMissingParams() {
        // Returns the live list rather than a copy; changes made through it show up in later
        // representations.
        return missingParams;
    }

    public List<InvalidParam> getInvalidParams() {
        return invalidParams;
    }

    /**
     * Converts the Exception to a representation.
     *
     * @return Descriptive representation to user
     */
    public InvalidRequestRepresentation toRepresentation() {
        // The representation holds these same list objects, so parameters added after this call
        // still appear in it.
        return new InvalidRequestRepresentation(missingParams, invalidParams);
    }

    /** A class to hold invalid parameters and matching reasons. */
    public static final class InvalidParam {

        /**
         * Final fields set only by the constructors; the no-arg constructor leaves both null.
         */
        @XmlElement private final String param;
        @XmlElement private final String reason;

        /** Empty instance, for marshalling. */
        public InvalidParam() {
            param = null;
            reason = null;
        }

        /**
         * Constructs an instance of invalidParam with reason.
         *
         * @param param Parameter name
         * @param reason Reason parameter is invalid
         */
        public InvalidParam(String param, String reason) {
            this.param = param;
            this.reason = reason;
        }

        /**
         * Constructs an invalid param without reason.
         *
         * @param param The invalid param.
         */
        public InvalidParam(String param) {
            this.param = param;
            reason = null;
        }

        public String getParam() {
            return param;
        }

        public String getReason() {
            return reason;
        }
    }
}

/*
 * Checked exception for an ISSN that fails the Apache Commons ISSN check.
 * ParamValidator.validateISSN throws it, and both OpenUrlLinkBuilder link methods declare it.
 */
package edu.byu.hbll.illgenerator.exception;

public class InvalidISSNException extends Exception {

    private static final long serialVersionUID = 4858359513073534843L;

    public InvalidISSNException() {
        super();
    }

    public InvalidISSNException(String message) {
        super(message);
    }

    public InvalidISSNException(Throwable cause) {
        super(cause);
    }

    public InvalidISSNException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}

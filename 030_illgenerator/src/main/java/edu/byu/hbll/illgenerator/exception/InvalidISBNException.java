/*
 * Being checked, it must be declared or caught by every caller; OpenUrlLinkBuilderTest expects it
 * for the ISBN "123".
 */
package edu.byu.hbll.illgenerator.exception;

/**
 * Checked exception raised by ParamValidator.validateISBN when a non-null ISBN fails the
 * commons-validator check.
 */
public class InvalidISBNException extends Exception {

    /**
     * Fixed so serialized instances stay compatible when the class is recompiled.
     */
    private static final long serialVersionUID = -2735481290356413722L;

    public InvalidISBNException() {
        super();
    }

    public InvalidISBNException(String message) {
        super(message);
    }

    public InvalidISBNException(Throwable cause) {
        super(cause);
    }

    public InvalidISBNException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}

/*
 * Checked exception for a required OpenUrlParams field that is null. ParamValidator throws it with
 * a message naming the missing field, either title or type.
 */
package edu.byu.hbll.illgenerator.exception;

public class InsufficientParamsException extends Exception {

    private static final long serialVersionUID = 1133197835877977063L;

    public InsufficientParamsException() {
        super();
    }

    public InsufficientParamsException(String message) {
        super(message);
    }

    public InsufficientParamsException(Throwable cause) {
        super(cause);
    }

    /**
     * Passing false for enableSuppression or writableStackTrace turns off suppressed exceptions or
     * stack trace capture.
     */
    public InsufficientParamsException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}

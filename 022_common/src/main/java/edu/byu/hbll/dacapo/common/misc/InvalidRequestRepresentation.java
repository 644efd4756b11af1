package edu.byu.hbll.dacapo.common.misc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * A representation designed for descriptive messages from the server to the client.
 *
 * <p>The name InvalidRequest implies that this representation should be used if an invalid request
 * is made to the server, meaning a request was made asking for a resource in a manner not natively
 * supported. An example is the request parameter "limit" is not a valid integer.
 *
 * <p>Adding the missing and/or invalid parameters to the representation helps the client of the
 * API identify the issue.
 *
 * <p>The representation can be built with InvalidRequestException's toRepresentation method.
 */
public class InvalidRequestRepresentation implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The description that will be sent to the client. */
    public static final String MESSAGE = "Invalid and/or missing params";

    /** The error object to hold missing and invalid params. */
    @XmlElement protected RepresentationWrapper error;

    /**
     * Used for marshalling; the error starts with the fixed message and empty lists.
     */
    private InvalidRequestRepresentation() {
        this.error = new RepresentationWrapper();
    }

    /**
     * Constructs the representation from the given parameter lists.
     *
     * @param missingParams required parameters that were not passed
     * @param invalidParams parameters that were passed that are invalid
     */
    public InvalidRequestRepresentation(
            List<String> missingParams, List<InvalidRequestException.InvalidParam> invalidParams) {
        // The given lists are assigned directly, not copied, so this shares them with the
        // exception that built it.
        error = new RepresentationWrapper();
        error.detail.missing = missingParams;
        error.detail.invalid = invalidParams;
    }

    /** A wrapper to hold elements and implicitly determine the tag names. */
    public static class RepresentationWrapper {
        @XmlElement protected String message;
        @XmlElement protected RepresentationDetail detail;

        public RepresentationWrapper() {
            // Every instance carries the same MESSAGE text; only the detail lists differ.
            this.message = MESSAGE;
            this.detail = new RepresentationDetail();
        }
    }

    /** The detail that holds the parameter information of the InvalidRequestException. */
    public static class RepresentationDetail {

        @XmlElement private List<String> missing;
        @XmlElement private List<InvalidRequestException.InvalidParam> invalid;

        public RepresentationDetail() {
            // Defaults to empty lists so the detail is not null when built through the no-arg
            // path; the public constructor replaces both.
            missing = new ArrayList<>();
            invalid = new ArrayList<>();
        }
    }
}

/*
 * Places holds through the createMyHold service. Four public entry points each pair one identifier
 * (a title key or an item id) with one delivery choice (a pickup library or a mail service). Each
 * validates those two values and passes them as name/value pairs to createHold. createHold adds
 * any optional parameters set on an OptionalParams builder, then the two required ones, and sends
 * a GET with the client and session headers. It returns the new hold's key parsed from the body;
 * non-200 statuses and unparseable bodies become SymwsClientException, and invalid arguments are
 * rejected before any request.
 */
package edu.byu.hbll.symwsclient.service.createMyHold;

import edu.byu.hbll.symwsclient.SymwsClientConfig;
import edu.byu.hbll.symwsclient.SymwsClientException;

import java.net.URI;
import java.time.LocalDate;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public abstract class CreateMyHoldClient {

    public static final String SERVICE_PATH = "/rest/patron/createMyHold";
    public static final String QUERYPARAM_TITLE_KEY = "titleKey";
    public static final String QUERYPARAM_ITEM_ID = "itemID";
    public static final String QUERYPARAM_PICKUP_LIBRARY_ID = "pickupLibraryID";
    public static final String QUERYPARAM_MAIL_SERVICE_ID = "mailServiceID";

    /**
     * Shared by all calls; a fresh WebTarget and request are built per call, so parameters from
     * one call never carry over to the next.
     */
    private static Client client = ClientBuilder.newClient();



    /**
     * Create a hold on a title with a pickupLibraryId using the optional parameters
     * to apply to the hold request.
     * 
     * @param symwsClientConfig 
     * @param titleKey which title, by its key, to create a hold for
     * @param pickupLibraryId the library to pick it up at
     * @param optionalParams optional parameters for the holdRequest. Can be null.
     * 
     * @return The holdKey
     * @throws SymwsClientException
     * @throws IllegalArgumentException
     */
    public static long createTitleHoldForPickup(
        SymwsClientConfig symwsClientConfig,
        long titleKey,
        String pickupLibraryId,
        OptionalParams optionalParams
    )
        throws SymwsClientException {

        // simple argument validation
        if (titleKey < 0) {
            // Negative keys are rejected before any request. A valid key is sent as decimal text,
            // so 1234 becomes titleKey=1234.
            throw new IllegalArgumentException("titleKey must be a positive whole number");
        }

        // Null and empty are rejected alike, since an empty value would still add an empty
        // pickupLibraryID parameter.
        if (pickupLibraryId == null || pickupLibraryId.isEmpty()) {
            throw new IllegalArgumentException("pickupLibraryId must be a non-empty String");
        }

        // The title key fills the identifier slot and the pickup library fills the delivery slot;
        // createHold does not check which names it receives.
        return createHold(
            symwsClientConfig,
            QUERYPARAM_TITLE_KEY, Long.toString(titleKey),
            QUERYPARAM_PICKUP_LIBRARY_ID, pickupLibraryId,
            optionalParams
        );
    }

    /**
     * Same as the title form, but the hold names one copy by its item id string, sent as itemID.
     */
    public static long createItemHoldForPickup(
        SymwsClientConfig symwsClientConfig,
        String itemId,
        String pickupLibraryId,
        OptionalParams optionalParams
    )
        throws SymwsClientException {

        // simple argument validation
        if (itemId == null || itemId.isEmpty()) {
            throw new IllegalArgumentException("itemId must be a non-empty String");
        }

        if (pickupLibraryId == null || pickupLibraryId.isEmpty()) {
            throw new IllegalArgumentException("pickupLibraryId must be a non-empty String");
        }

        return createHold(
            symwsClientConfig,
            QUERYPARAM_ITEM_ID, itemId,
            QUERYPARAM_PICKUP_LIBRARY_ID, pickupLibraryId,
            optionalParams
        );
    }


    /**
     * Same checks as the pickup form; only the delivery parameter changes, to mailServiceID.
     */
    public static long createTitleHoldForMailing(
        SymwsClientConfig symwsClientConfig,
        long titleKey,
        String mailServiceId,
        OptionalParams optionalParams
    )
        throws SymwsClientException {

        // simple argument validation
        if (titleKey < 0) {
            throw new IllegalArgumentException("titleKey must be a positive whole number");
        }

        if (mailServiceId == null || mailServiceId.isEmpty()) {
            throw new IllegalArgumentException("mailServiceId must be a non-empty String");
        }

        return createHold(
            symwsClientConfig,
            QUERYPARAM_TITLE_KEY, Long.toString(titleKey),
            QUERYPARAM_MAIL_SERVICE_ID, mailServiceId,
            optionalParams
        );
    }

    /**
     * Item id plus mail service is the fourth combination. For example, itemId "X1" and
     * mailServiceId "M" yield itemID=X1&mailServiceID=M after any optional parameters.
     */
    public static long createItemHoldForMailing(
        SymwsClientConfig symwsClientConfig,
        String itemId,
        String mailServiceId,
        OptionalParams optionalParams
    )
        throws SymwsClientException {

        // simple argument validation
        if (itemId == null || itemId.isEmpty()) {
            throw new IllegalArgumentException("itemId must be a non-empty String");
        }

        if (mailServiceId == null || mailServiceId.isEmpty()) {
            throw new IllegalArgumentException("mailServiceId must be a non-empty String");
        }

        return createHold(
            symwsClientConfig,
            QUERYPARAM_ITEM_ID, itemId,
            QUERYPARAM_MAIL_SERVICE_ID, mailServiceId,
            optionalParams
        );
    }


    // this is the work horse method
    private static long createHold(
        SymwsClientConfig symwsClientConfig,
        String identifierKey,
        String identifierValue,
        String deliveryKey,
        String deliveryValue,
        OptionalParams optionalParams
    )
        throws SymwsClientException {

        // build the uri
        URI uri = UriBuilder
            .fromUri(symwsClientConfig.getRootUri())
            .path(SERVICE_PATH)
            .build()
        ;

        // A null argument is replaced with an empty OptionalParams. All its fields are null, so
        // applyOptionalParams adds nothing and returns the target unchanged.
        if (optionalParams == null) {
            optionalParams = new OptionalParams();
        }

        // apply optional parameters and required parameters to the webTarget
        Response response = optionalParams.applyOptionalParams(client.target(uri))
                .queryParam(identifierKey, identifierValue)
                .queryParam(deliveryKey, deliveryValue)
            .request()
            .header(
                SymwsClientConfig.CLIENT_HEADER_NAME,
                symwsClientConfig.getClientId()
            )
            .header(
                SymwsClientConfig.SESSION_HEADER_NAME,
                symwsClientConfig.getSessionToken()
            )
            .get()
        ;       


        // check response
        if (response.getStatus() != 200) {
            // throw exception with response
            throw new SymwsClientException(uri, response);
        }

        // the response is the key of the created hold; buffered so it can be read again
        response.bufferEntity();
        // Buffered above so that a null result can still be passed to the exception constructor,
        // which reads the body again as text and as a fault.
        Long responseValue = response.readEntity(Long.class);

        // Null means the body was empty or not a number; a 200 response alone does not prove that
        // a hold key came back.
        if (responseValue == null) {
            throw new SymwsClientException(
                uri,
                response,
                "The response entity was either empty or could not be parsed appropriately"
            );
        }

        // Unboxed only after the null check, so a missing value never surfaces here as a
        // NullPointerException.
        return responseValue.longValue();
    }








    /*
     * These are all the parameters that are not required. The OptionalParams
     * instance created will keep track of which optional parameters to apply
     * to the request
     */
    public static class OptionalParams {
        /**
         * Query parameter names for the optional settings; each is sent only when its field is
         * non-null.
         */
        public static final String QUERYPARAM_CALL_NUMBER       = "callNumber";
        public static final String QUERYPARAM_HOLD_TYPE         = "holdType";
        public static final String QUERYPARAM_HOLD_RANGE        = "holdRange";
        public static final String QUERYPARAM_EXPIRES_DATE      = "expiresDate";
        public static final String QUERYPARAM_SUSPEND_START_DATE = "suspendStartDate";
        public static final String QUERYPARAM_SUSPEND_END_DATE  = "suspendEndDate";
        public static final String QUERYPARAM_COMMENT           = "comment";

        private String callNumber;
        /**
         * Sent as the enum constant's name, because JAX-RS converts query parameter objects with
         * toString; for example, HoldType.TITLE becomes holdType=TITLE.
         */
        private HoldType holdType;
        private HoldRange holdRange;
        /**
         * The three date fields are sent through LocalDate.toString, which gives ISO
         * year-month-day form.
         */
        private LocalDate expiresDate;
        private LocalDate suspendStartDate;
        private LocalDate suspendEndDate;
        private String comment;


        /**
         * Each setter returns this for chaining; passing null clears the value, so it is left out
         * of the request.
         */
        public OptionalParams callNumber(String callNumber) {
            this.callNumber = callNumber;
            return this;
        }

        public OptionalParams holdType(HoldType holdType) {
            this.holdType = holdType;
            return this;
        }

        public OptionalParams holdRange(HoldRange holdRange) {
            this.holdRange = holdRange;
            return this;
        }

        public OptionalParams expiresDate(LocalDate expiresDate) {
            this.expiresDate = expiresDate;
            return this;
        }

        public OptionalParams suspendStartDate(LocalDate suspendStartDate) {
            this.suspendStartDate = suspendStartDate;
            return this;
        }

        public OptionalParams suspendEndDate(LocalDate suspendEndDate) {
            this.suspendEndDate = suspendEndDate;
            return this;
        }

        public OptionalParams comment(String comment) {
            this.comment = comment;
            return this;
        }


        /**
         * Cycles through all possible parameters. If the parameter is not
         * null, then apply it to the WebTarget.
         * 
         * @param webTarget the starting WebTarget
         */
        public WebTarget applyOptionalParams(WebTarget webTarget) {

            // for each parameter, if it is not null, then apply it
            if (callNumber != null) {
                // WebTarget is immutable and queryParam returns a new target, so each result must
                // be reassigned or the parameter is lost.
                webTarget = webTarget.queryParam(QUERYPARAM_CALL_NUMBER, callNumber);
            }
            if (holdType != null) {
                webTarget = webTarget.queryParam(QUERYPARAM_HOLD_TYPE, holdType);
            }
            if (holdRange != null) {
                webTarget = webTarget.queryParam(QUERYPARAM_HOLD_RANGE, holdRange);
            }
            if (expiresDate != null) {
                webTarget = webTarget.queryParam(QUERYPARAM_EXPIRES_DATE, expiresDate);
            }
            if (suspendStartDate != null) {
                webTarget = webTarget.queryParam(QUERYPARAM_SUSPEND_START_DATE, suspendStartDate);
            }
            if (suspendEndDate != null) {
                webTarget = webTarget.queryParam(QUERYPARAM_SUSPEND_END_DATE, suspendEndDate);
            }
            if (comment != null) {
                // Parameters are appended in field order, so the query lists callNumber first and
                // comment last among the optional ones, before the two required parameters.
                webTarget = webTarget.queryParam(QUERYPARAM_COMMENT, comment);
            }

            // return the newly modified WebTarget
            return webTarget;
        }

    }


}

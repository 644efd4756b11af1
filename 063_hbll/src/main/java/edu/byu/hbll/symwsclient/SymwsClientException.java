/*
 * Checked exception for failed Symphony Web Services calls. It carries the request URI, the HTTP
 * status, the raw body and, when the body parses, a SymwsFault. The constructors that take a
 * Response read the status and body themselves and try to parse a fault. The other constructors
 * store the values they are given. The no-response forms leave the status at 0 and the other
 * fields null, so callers should test hasFault before using getFault.
 */
package edu.byu.hbll.symwsclient;

import java.net.URI;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.core.Response;

public class SymwsClientException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Null in the no-argument and message-only forms; otherwise it is the request address passed
     * in by the service client.
     */
    private final URI uri;
    /**
     * 0 means no HTTP response was recorded, since real HTTP statuses start at 100.
     */
    private final int responseStatus;
    private final String responseBody;
    /**
     * Null when the body could not be read as a SymwsFault, or when the chosen constructor takes
     * no fault.
     */
    private final SymwsFault fault;

    public SymwsClientException() {
        super();
        this.uri = null;
        this.responseStatus = 0;
        this.responseBody = null;
        this.fault = null;
    }

    public SymwsClientException(String message) {
        super(message);
        this.uri = null;
        this.responseStatus = 0;
        this.responseBody = null;
        this.fault = null;
    }

    /**
     * Create a client exception with the uri that caused the exception, and the
     * resultant response. Parses a symws fault from the response.
     * @param uri The uri
     * @param response The response derived from the uri
     */
    public SymwsClientException(URI uri, Response response) {
        super();
        this.uri = uri;
        this.responseStatus = response.getStatus();

        // Buffering lets the entity be read twice: once here as raw text and again in readFault as
        // XML. Without it the second read would fail because the stream would already be consumed.
        response.bufferEntity();
        this.responseBody = response.readEntity(String.class);
        this.fault = readFault(response);
    }

    public SymwsClientException(URI uri, Response response, String message) {
        super(message);
        this.uri = uri;
        this.responseStatus = response.getStatus();

        response.bufferEntity();
        this.responseBody = response.readEntity(String.class);
        this.fault = readFault(response);
    }

    public SymwsClientException(URI uri, int responseStatus, String responseBody) {
        super();
        this.uri = uri;
        this.responseStatus = responseStatus;
        this.responseBody = responseBody;
        this.fault = null;
    }

    public SymwsClientException(URI uri, int responseStatus, String responseBody, String message) {
        super(message);
        this.uri = uri;
        this.responseStatus = responseStatus;
        this.responseBody = responseBody;
        this.fault = null;
    }

    public SymwsClientException(URI uri, int responseStatus, String responseBody, SymwsFault fault) {
        super();
        this.uri = uri;
        this.responseStatus = responseStatus;
        this.responseBody = responseBody;
        this.fault = fault;
    }

    public boolean hasFault() {
        if (fault != null) {
            return true;
        }
        return false;
    }

    public URI getUri() {
        return uri;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public SymwsFault getFault() {
        return fault;
    }

    private static SymwsFault readFault(Response response) {
        try {
            return response.readEntity(SymwsFault.class);
        } catch (ProcessingException e) {
            return null;
        }
    }
}

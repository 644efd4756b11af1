/*
 * Holds the connection settings and per-request header values for ILSWS calls, built once through
 * the nested Builder and not modified afterwards. Callers pass an Invocation.Builder to
 * applyHeadersTo, which puts every stored value on it as a header and adds JSON Accept and
 * Content-Type. Session variants are made by copying. withNativeSession and withProxySession
 * return a new instance through the template constructor. The login helpers first call the login
 * client with this configuration, then feed the returned token into withNativeSession.
 */
package edu.byu.hbll.ilsws.client;

import edu.byu.hbll.ilsws.client.IlswsSession;
import edu.byu.hbll.ilsws.client.service.UserLoginClient;

import java.net.URI;
import java.util.Objects;

import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

// This class is designed to be immutable
public final class IlswsClientConfig {

    /**
     * Normalises optional text: null, empty or whitespace-only input gives the replacement, and
     * anything else comes back trimmed. For example, "  abc " gives "abc", and "   " with a null
     * replacement gives null. This is how every optional setting ends up either null or non-blank.
     */
    private static String trimOrElse(final String value, final String replacement) {
        final String trimmed = value == null ? "" : value.trim();
        return trimmed.isEmpty() ? replacement : trimmed;
    }

    /** The ILSWS root URL. */
    private final URI rootUri;

    /** The private client ID. The "x-sirs-clientID" header will be set to this value. */
    private final String clientId;

    /** The "SD-Originating-App-Id" header will be set to this value. */
    private final String appId;

    /** The session token for this request if any. */
    private final String sessionToken;

    /** The "SD-Proxy-Ticket" header will be set to this value if provided. */
    private final String proxyTicket;

    /** The "SD-Prompt-Return" header will be set to this value if provided. */
    private final String override;

    /** The "SD-Working-LibraryID" header will be set to this value if provided on all requests. */
    private final String workingLibrary;

    /** The localization to use for the accept-language header. */
    private final String localization;

    // Ensures we can only build this object using the builder
    private IlswsClientConfig(final Builder builder) {
        super();
        // Copies all eight settings from the builder, which has already trimmed them; because the
        // values are copied here, later calls on that builder do not reach this instance.
        this.rootUri = builder.rootUri;
        this.clientId = builder.clientId;
        this.appId = builder.appId;
        this.localization = builder.localization;
        this.workingLibrary = builder.workingLibrary;
        this.sessionToken = builder.sessionToken;
        this.proxyTicket = builder.proxyTicket;
        this.override = builder.override;
    }

    /**
     * Every header is set unconditionally, so fields left unset are handed to the JAX-RS builder
     * as null values. The same builder is returned for chaining, with Accept and Content-Type
     * fixed to JSON.
     */
    public Invocation.Builder applyHeadersTo(final Invocation.Builder invocationBuilder) {
        return invocationBuilder
                .header("x-sirs-clientID", clientId)
                .header("SD-Originating-App-Id", appId)
                .header("x-sirs-sessionToken", sessionToken)
                .header("SD-Proxy-Ticket", proxyTicket)
                .header("SD-Prompt-Return", override)
                .header("SD-Working-LibraryID", workingLibrary)
                .header("Accept-Language", localization)
                .header(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON)
                .header(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON);
    }

    /**
     * The login request is sent with this instance's headers, including any existing session token
     * or proxy ticket. The returned token then goes through withNativeSession, so this instance
     * itself is left unchanged.
     */
    public IlswsClientConfig withNativeStaffSession(final String user, final String password)
            throws IlswsClientException {
        final UserLoginClient userLoginClient = new UserLoginClient(this);
        final IlswsSession userLoginResponse = userLoginClient.loginAsStaff(user, password);
        return withNativeSession(userLoginResponse.getSessionToken());
    }

    /**
     * Same flow as the staff variant, differing only in calling the patron login.
     */
    public IlswsClientConfig withNativePatronSession(final String user, final String password)
            throws IlswsClientException {
        final UserLoginClient userLoginClient = new UserLoginClient(this);
        final IlswsSession userLoginResponse = userLoginClient.loginAsPatron(user, password);
        return withNativeSession(userLoginResponse.getSessionToken());
    }

    public IlswsClientConfig withNativeSession(final String sessionToken) {
        // A blank token becomes null, and the proxy ticket is cleared, so a copy made here never
        // carries both a native session and a proxy ticket; override is kept.
        return new IlswsClientConfig(this, trimOrElse(sessionToken, null), null, override);
    }

    public IlswsClientConfig withProxySession(final String proxyTicket) {
        // Mirror of withNativeSession: the ticket is trimmed, the session token is dropped, and
        // override carries over.
        return new IlswsClientConfig(this, null, trimOrElse(proxyTicket, null), override);
    }

    /**
     * Copy constructor for the with-methods: root URI, client and app ids, localization and
     * working library always come from the template. The three per-session values are passed in
     * explicitly, so each caller decides which of them survive.
     */
    private IlswsClientConfig(final IlswsClientConfig template,
            final String sessionToken,
            final String proxyTicket,
            final String override) {
        super();
        this.rootUri = template.rootUri;
        this.clientId = template.clientId;
        this.appId = template.appId;
        this.localization = template.localization;
        this.workingLibrary = template.workingLibrary;
        this.sessionToken = sessionToken;
        this.proxyTicket = proxyTicket;
        this.override = override;
    }

    public URI getRootUri() {
        return rootUri;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAppId() {
        return appId;
    }

    public String getLocalization() {
        return localization;
    }

    public String getWorkingLibrary() {
        return workingLibrary;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getOverride() {
        return override;
    }

    public String getProxyTicket() {
        return proxyTicket;
    }

    /** Assists in configuring new instances of {@link IlswsClientConfig}. */
    public static final class Builder {
        /**
         * Used when rootUri is never called; since rootUri rejects null, a built config always has
         * a non-null root.
         */
        public static final URI DEFAULT_URI = URI.create("http://localhost/");
        private URI rootUri = DEFAULT_URI;
        private String clientId;
        private String appId;
        private String sessionToken;
        private String proxyTicket;
        private String localization;
        private String override;
        private String workingLibrary;

        /** @throws NullPointerException if any id is null. */
        public Builder(final String clientId, final String appId) {
            // A null id throws NullPointerException and a blank one IllegalArgumentException;
            // valid ids are stored trimmed, so " app " becomes "app".
            Objects.requireNonNull(clientId, "clientId must not be null");
            final String trimmedClientId = trimOrElse(clientId, null);
            if (trimmedClientId == null) {
                throw new IllegalArgumentException("clientId must not be empty or only whitespace");
            }
            Objects.requireNonNull(appId, "appId must not be null");
            final String trimmedAppId = trimOrElse(appId, null);
            if (trimmedAppId == null) {
                throw new IllegalArgumentException("appId must not be empty or only whitespace");
            }
            this.clientId = trimmedClientId;
            this.appId = trimmedAppId;
        }

        public Builder rootUri(final URI rootUri) {
            Objects.requireNonNull(rootUri, "rootUri must not be null");
            this.rootUri = rootUri;
            return this;
        }

        /**
         * Each optional setter trims its input and turns blank or null into null, so passing ""
         * clears a value set earlier.
         */
        public Builder sessionToken(final String sessionToken) {
            this.sessionToken = trimOrElse(sessionToken, null);
            return this;
        }

        public Builder proxyTicket(final String proxyTicket) {
            this.proxyTicket = trimOrElse(proxyTicket, null);
            return this;
        }

        public Builder override(final String override) {
            this.override = trimOrElse(override, null);
            return this;
        }

        public Builder localization(final String localization) {
            this.localization = trimOrElse(localization, null);
            return this;
        }

        public Builder workingLibrary(final String workingLibrary) {
            this.workingLibrary = trimOrElse(workingLibrary, null);
            return this;
        }

        public IlswsClientConfig build() {
            // Each call creates a new config from the builder's current values, so one builder can
            // produce several configs.
            return new IlswsClientConfig(this);
        }
    }
}

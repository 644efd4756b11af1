package edu.byu.hbll.symwsclient;

import edu.byu.hbll.symwsclient.service.loginUser.LoginUserClient;

import java.net.URI;

import javax.ws.rs.core.UriBuilder;

/**
 * Container for properties required to make Symphony Web Services requests
 */
public final class SymwsClientConfig {

    /**
     * Header names the service clients use to send the client id and the session token with every
     * request.
     */
    public static final String CLIENT_HEADER_NAME = "x-sirs-clientID";
    public static final String SESSION_HEADER_NAME = "x-sirs-sessionToken";

    private final URI    rootUri;
    private final String clientId;
    private final String sessionToken;


    public static class Builder {
        /**
         * A port of -1 makes UriBuilder leave the port out, so the URI falls back to the scheme's
         * default port.
         */
        private static String DEFAULT_PROTOCOL = "http";
        private static int    DEFAULT_PORT = -1;
        private static String DEFAULT_PATH = "/";

        private String   protocol = DEFAULT_PROTOCOL;
        private String   host;
        private int      port = DEFAULT_PORT;
        private String   path = DEFAULT_PATH;
        private String   clientId;
        private String   userId;
        private String   password;
        private String   sessionToken;


        /**
         * The host and clientId in the web services documentation are 'required.'
         * @throws NullPointerException If host or clientId is null
         * @throws IllegalArgumentException If host or clientId is an empty String
         */
        public Builder(String host, String clientId) throws NullPointerException, IllegalArgumentException {


            // Null is checked before isEmpty() so a null argument gets this message rather than a
            // bare dereference error.
            if (host == null || clientId == null) {
                throw new NullPointerException("Required values cannot be null");
            }

            if (host.isEmpty() || clientId.isEmpty()) {
                throw new IllegalArgumentException("Required values cannot be empty");
            }


            this.host = host;
            this.clientId = clientId;
        }

        /**
         * Passing null restores the default "http" instead of storing null in the URI scheme.
         */
        public Builder protocol(String protocol) {
            if (protocol == null) {
                protocol = DEFAULT_PROTOCOL;
            }

            this.protocol = protocol;
            return this;
        }


        /**
         * Takes an Integer so callers can pass null to reset the port to -1.
         */
        public Builder port(Integer port) {
            if (port == null) {
                port = DEFAULT_PORT;
            }

            this.port = port;
            return this;
        }

        public Builder path(String path) {
            if (path == null) {
                path = DEFAULT_PATH;
            }

            this.path = path;
            return this;
        }

        /**
         * No login happens here; build() logs in, and only if no session token was also given.
         */
        public Builder session(String userId, String password) {
            this.userId = userId;
            this.password = password;
            return this;
        }

        public Builder session(String sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        /**
         * May make a network call to log in when session(userId, password) was used.
         */
        public SymwsClientConfig build() {
            return new SymwsClientConfig(this);
        }
    }


    private SymwsClientConfig(Builder builder) {
        UriBuilder uriBuilder = UriBuilder.fromUri(
            builder.protocol + "://" + builder.host
        );
        uriBuilder.port(builder.port);
        if (builder.path != null) {
            uriBuilder.path(builder.path);
        }

        rootUri = uriBuilder.build();

        clientId = builder.clientId;

        String buildSessionToken = null;

        // An explicit token wins over userId and password, and no login is attempted.
        if (builder.sessionToken != null) {
            buildSessionToken = builder.sessionToken;

        } else if (builder.userId != null) {
            try {
                // This config is handed to the login client while sessionToken is still unset;
                // rootUri and clientId are assigned above so they are already in place.
                LoginUserClient loginUserClient = new LoginUserClient(this);

                buildSessionToken = loginUserClient.newSession(builder.userId, builder.password);

            } catch (SymwsClientException e) {
                // login failure leaves the config without a session
            }
        }

        // The final field is assigned once, after the token has been resolved, which is why a
        // local holds it until here.
        sessionToken = buildSessionToken;


    }


    /**
     * Lets newSession copy the root URI and client id under a different token.
     */
    private SymwsClientConfig(URI rootUrl, String clientId, String sessionToken) {
        this.rootUri = rootUrl;
        this.clientId = clientId;
        this.sessionToken = sessionToken;
    }


    @Override
    public void finalize() {
    }


    /**
     * Request a new session as the specified userId and password, and
     * return a new SymwsClientConfig object with a sessionToken for that
     * specific session. This object will not be modified in the call.
     * @param   userId      The user on whose behalf to create a new session.
     * @param   password    The password.
     * @return  SymwsClientConfig
     */
    public SymwsClientConfig newSession(String userId, String password)
        throws SymwsClientException {
        LoginUserClient loginUserClient = new LoginUserClient(this);
        // Unlike build(), a failed login here is thrown to the caller rather than producing a
        // config without a session.
        String sessionToken = loginUserClient.newSession(userId, password);

        // return the new credentials
        return new SymwsClientConfig(
            getRootUri(),
            getClientId(),
            sessionToken
        );
    }

    /**
     * Returns a new SymwsClientConfig using the specified sessionToken
     * @param   sessionToken    The session token to use.
     * @return  SymwsClientConfig
     */
    public SymwsClientConfig newSession(String sessionToken) {
        // return the new credentials
        return new SymwsClientConfig(
            getRootUri(),
            getClientId(),
            sessionToken
        );
    }

    /**
     * True for any non-null token, whether given directly or obtained by login.
     */
    public boolean hasSession() {
        if (sessionToken != null) {
            return true;
        }

        return false;
    }




    @Override
    public String toString() {
        return "SymwsCredentials [rootUrl="
                + rootUri + ", clientId=" + clientId
                + ", sessionToken=" + sessionToken + "]";
    }



    /**
     * The base URL used for making requests to Symphony Web Services
     */
    public URI getRootUri() {
        return rootUri;
    }

    /**
     * @return The clientID to set in the 'x-sirs-clientID' header of requests made to Symphony Web Services
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * @return The sessionToken. Contents set in the 'x-sirs-sessionToken' header of requests made to Symphony Web Services
     */
    public String getSessionToken() {
        return sessionToken;
    }


}

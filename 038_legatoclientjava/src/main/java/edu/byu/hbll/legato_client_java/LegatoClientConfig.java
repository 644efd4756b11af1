package edu.byu.hbll.legato_client_java;

import java.net.URI;

import javax.ws.rs.core.UriBuilder;

/**
 * Class the represents a set of immutable configuration settings for a Legato server. 
 *
 */
public final class LegatoClientConfig {
    
    public static final String PARAM_AUTHGROUP = "authgroup"; //Legato Authentication parameter name
    public static final String PARAM_AUTHKEY   = "authkey"; //Legato Authentication parameter name
    
    private final URI rootUrl; //uri for legato service
    
    protected final String authgroup;
    protected final String authkey;
    
    private LegatoClientConfig(Builder builder) {
        String rootUriStr = builder.protocol + "://" + builder.host;
        UriBuilder builderObj = UriBuilder.fromUri(rootUriStr);
        builderObj.port(builder.port);
        if ((builder.path != null)) {
            builderObj.path(builder.path);
        }
        rootUrl = builderObj.build();
        
        authgroup = builder.authgroup;
        authkey = builder.authkey;
    }

    public String getAuthgroup() {
        return authgroup;
    }

    public String getAuthkey() {
        return authkey;
    }

    public URI getRootUrl() {
        return rootUrl;
    }
    
    /**
     * Builder Class for {@link LegatoClientConfig}
     *
     */
    public static class Builder {
        private String protocol = "http"; // default protocol for legatoServer. Can be changed by method. 
        private String host; //required from constructor
        private int port = -1; //does not have to be set
        private String path; // set optionally. Root path for legato service. Default to none.
        private String authgroup;
        private String authkey;
        
        /**
         * Sole Constructor for Builder class. Requires the host for the Legato Server. Optionally, set any additional information such 
         * as the protocol, port, and any path to the legato service. 
         * @param host - host for legato service
         * @param authgroup - Authentication group for knowledge store to query against
         * @param authkey - API auth key for Legato queries
         */
        public Builder(String host, String authgroup, String authkey) {
            this.host = host;
            this.authgroup = authgroup;
            this.authkey = authkey;
        }
        
        /**
         * Builder method to configure the Protocol. Defaults to "http".
         * @param val Protocol.
         * @return this Builder
         */
        public Builder protocol(String val) {
            protocol = val;
            return this;
        }
        
        /**
         * Builder method to configure the port. Defaults to -1. Will not add port information to a URL unless set.
         * @param val port for rootURL for legato service.
         * @return this Builder
         */
        public Builder port(int val) {
            port = val;
            return this;
        }

        /**
         * Builder method to set a path for the legato server root. For example, server root may be "www.example.com/services",
         * so an appropriate path input would be "services" or "/services"
         * @param val path to legato service.
         * @return this Builder
         */
        public Builder path(String val) {
            path = val;
            return this;
        }

        /**
         * Build method to generate LegatoClientConfig instance
         * @return Legato Client configuration object.
         */
        public LegatoClientConfig build() {
            return new LegatoClientConfig(this);
        }
    }

}

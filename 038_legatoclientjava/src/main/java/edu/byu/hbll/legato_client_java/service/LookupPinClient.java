/*
 * Issues a GET to the configured root URL plus the service path, sending the config's auth group
 * and key with the caller's web auth ID, and reads the reply as LookupPinResponse.
 */
package edu.byu.hbll.legato_client_java.service;

import edu.byu.hbll.legato_client_java.LegatoClientConfig;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

public class LookupPinClient {
    public static final String SERVICE_PATH = "/lookupPin";
    public static final String PARAM_WEBAUTHID = "webauthid";
    public static final String PARAM_BYUID = "byuid";
    
    // shared by all instances
    private static Client client = ClientBuilder.newClient();
    
    private LegatoClientConfig credentials;

    public LookupPinClient(LegatoClientConfig credentials) {
    	this.credentials = credentials;
    }
    
    public LookupPinResponse lookupWithWebAuthId(String webAuthId) {
        
        String lookupPinPath = credentials.getRootUrl().toString() + SERVICE_PATH;

        // Under JAX-RS, get(Class) throws rather than returns when the status is not successful.
        LookupPinResponse response = client.target(lookupPinPath)
        		.queryParam(LegatoClientConfig.PARAM_AUTHGROUP, credentials.getAuthgroup())
        		.queryParam(LegatoClientConfig.PARAM_AUTHKEY, credentials.getAuthkey())
        		.queryParam(PARAM_WEBAUTHID, webAuthId)
                .request()
                .get(LookupPinResponse.class);
        return response;
    }
   
}

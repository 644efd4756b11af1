package edu.byu.hbll.cas;

/**
 * Authorizes users to access content based on their NetId during the cas
 * authentication flow.
 * 
 * 
 */
public interface AuthorizationFilter {

    /**
     * Should return true if the user's NetId is authorized by CAS to access
     * content.
     * 
     * @param netId
     *            NetId that cas has authenticated
     * @return true if user is authorized
     */
    public boolean isUserAuthorized(String netId);
}

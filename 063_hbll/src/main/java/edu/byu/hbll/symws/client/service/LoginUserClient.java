package edu.byu.hbll.symws.client.service;

import edu.byu.hbll.symws.client.SymwsClientConfig;
import edu.byu.hbll.symws.client.SymwsClientException;
import edu.byu.hbll.symws.client.SymwsUtil;
import edu.byu.hbll.symws.client.model.LoginUserResponse;

import java.util.Map;
import java.util.Objects;

import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

/**
 * /rest/security/loginUser
 *
 * The loginUser method creates an authenticated session and returns the session token for it.
 */
public class LoginUserClient {
    /**
     * Common service path for this SMUI service.
     *
     * <p>
     * This is the path where service routes are published for this service.
     */
    public static final String SERVICE_PATH = "/rest/security/loginUser";

    // Parameter names
    public static final String QUERYPARAM_LOGIN = "login";
    public static final String QUERYPARAM_PASSWORD = "password";

    private final SymwsClientConfig symwsClientConfig;

    /**
     * Create a new {@link LoginUserClient} for communicating with the SMUI login service.
     *
     * @param symwsClientConfig all config settings needed to communicate with SMUI services
     */
    public LoginUserClient(SymwsClientConfig symwsClientConfig) {
        this.symwsClientConfig = Objects.requireNonNull(symwsClientConfig);
    }

    /**
     * Logs in a user with the specified username and password.
     * 
     * @param user user name
     * @param password user password
     * @return login response holding the session token
     * @throws SymwsClientException if the request or parsing of the response fails
     */
	public LoginUserResponse login(String user, String password) throws SymwsClientException {
		MultivaluedMap<String, Object> queryParams = new MultivaluedHashMap<>(2);
		queryParams.add(QUERYPARAM_LOGIN, SymwsUtil.requireNonBlank(user));
		queryParams.add(QUERYPARAM_PASSWORD, password);

		Response response = SymwsUtil.request(symwsClientConfig, SERVICE_PATH, (Map) queryParams);

		return SymwsUtil.parseResponse(response, LoginUserResponse.class);
	}
}

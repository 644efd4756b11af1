package edu.byu.hbll.cas;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import edu.byu.hbll.cas.model.CasResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.enterprise.inject.Instance;
import javax.enterprise.inject.spi.CDI;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import org.apache.http.client.utils.URLEncodedUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servlet filter that redirects users to CAS for authentication. <br>
 * Optionally, this filter will allow all requests matching a regex through
 * without authenticating. <br>
 * Optionally, this filter can use an {@link AuthorizationFilter} to allow some
 * authenticated users through
 * 
 * The following init parameters are expected:
 * 
 * * casUrl - base url of the CAS server <br>
 * * ignoredRegex - ex. .*\/js\/(app|\.)*"> <br>
 * * authorizationFilter - ex. edu.byu.hbll.cas.MyAuthFilter <br>
 * 
 */
public class CasFilter implements Filter {

    private static Logger logger = LoggerFactory.getLogger(CasFilter.class);

    private static final String LOGIN_PATH = "/login?service={1}";

    private static final String VALIDATE_PATH = "/serviceValidate?service={1}&ticket={2}";

    private static final Client client = ClientBuilder.newClient();

    private static final ObjectMapper mapper = new XmlMapper();

    private String casLoginUri;

    private String casValidateUri;

    private String ignoredRegex;

    private AuthorizationFilter authFilter;

    @SuppressWarnings("unchecked")
    @Override
    public void init(FilterConfig config) throws ServletException {
        String casUri = config.getInitParameter("casUrl");
        ignoredRegex = config.getInitParameter("ignoredRegex") == null ? ""
                : config.getInitParameter("ignoredRegex");
        casLoginUri = casUri + LOGIN_PATH;
        casValidateUri = casUri + VALIDATE_PATH;
        String authorizationClassName = config.getInitParameter("authorizationFilter");
        if (authorizationClassName == null) {
            logger.info("authorizationFilter is null.");
            // No auth filter provided. Allow all users associated with a cas
            // authentication
            return;
        }
        Class<? extends AuthorizationFilter> authorizationClass;
        try {
            authorizationClass = (Class<? extends AuthorizationFilter>) Class
                    .forName(authorizationClassName);
        } catch (Exception e) {
            logger.error("Failed to configure AuthorizationFilter for CAS.", e);
            throw new ServletException(e);
        }
        try {
            // Pull the auth filter from jndi
            InitialContext initialContext = new InitialContext();
            String appName = (String) initialContext.lookup("java:app/AppName");
            String mappedName = "java:global/" + appName + "/" + authorizationClass.getSimpleName();
            authFilter = (AuthorizationFilter) initialContext.lookup(mappedName);
            logger.info("Found authorizationFilter with jndi name " + mappedName);
        } catch (NamingException e1) {
            logger.warn("Unable to find " + authorizationClassName + " in jndi. Trying CDI.");
            // Pull the auth filter from CDI
            Instance<? extends AuthorizationFilter> instance = CDI.current()
                    .select(authorizationClass);
            authFilter = instance.get();
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse,
            FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;

        String path = request.getServletPath();

        if (request.getPathInfo() != null) {
            path += request.getPathInfo();
        } else {
            // Set no cache header to prevent caching of pages that might change
            // for logged in users
            response.addHeader("Cache-Control", "no-cache");
        }

        logger.debug("Requested path - " + path);

        // Check if we need to authenticate this file
        if (path.matches(this.ignoredRegex)) {
            logger.debug("Requested path matches ignored regex.");
            chain.doFilter(request, response);

            return;
        }

        logger.debug(HttpUtils.getHttpRequest(request).insert(0, "Request received - \n")
                .toString());

        // Check if we've already authenticated
        HttpSession session = request.getSession();
        Object authenticatedObj = session.getAttribute("cas.authenticated");
        boolean authenticated = false;

        if (authenticatedObj != null) {
            authenticated = (boolean) authenticatedObj;
        }

        if (!authenticated) {
            // Check if we got sent here from CAS or are starting the
            // authentication process
            if (path.equals("/cas")) {
                validateTicket(request, response);
            } else {
                redirectToCas(request, response);
            }
        } else {
            logger.debug("Client already authenticated.");
            // They are authenticated, continue on
            chain.doFilter(request, response);
        }
    }

    /**
     * Get CAS ticket from final redirect after client authenticates and build
     * cas validation request.
     *
     * @param request
     *            http request
     * @param response
     *            http response
     * @throws IOException
     */
    private void validateTicket(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        logger.debug("Validating cas ticket.");

        // Build request to cas for final ticket validation
        URI validationUri = getValidationUri(request);

        // Get cas response
        Response casResponse = client.target(validationUri).request().get();
        String casResponseString = casResponse.readEntity(String.class);
        logger.debug("cas response code - " + casResponse.getStatus());
        logger.debug("cas response - \n" + casResponseString);

        CasResponse casResponseObj = mapper.readValue(casResponseString, CasResponse.class);

        logger.debug(casResponseObj.toString());

        if (casResponse.getStatus() == 200 && casResponseObj.getSuccess() != null) {
            String netId = casResponseObj.getSuccess().getAttributes().getNetId();
            String user = casResponseObj.getSuccess().getUser();
            String authMethod = casResponseObj.getSuccess().getAttributes().getAuthMethod();

            // Check if they are an authorized user
            if (!authorizeUser(netId)) {
                response.sendError(403, "Not Authorized");
                return;
            }

            // Set up the session with the cas variables
            HttpSession session = request.getSession();
            request.changeSessionId();
            session.setAttribute("cas.user", user);
            session.setAttribute("cas.netId", netId);
            session.setAttribute("cas.authMethod", authMethod);
            session.setAttribute("cas.authenticated", true);

            // Send the user to where they wanted to go
            String redirect = getParam(request, "redirect");
            if (!isLocalPath(redirect)) {
                redirect = request.getContextPath() + "/";
            }

            response.sendRedirect(redirect);
        } else {
            response.sendError(400);
        }
    }

    /**
     * Checks that a redirect value is a path on this host.
     * 
     * @param redirect
     *            redirect value
     * @return true if the value is a host-relative path
     */
    private boolean isLocalPath(String redirect) {
        if (redirect == null || !redirect.startsWith("/")) {
            return false;
        }
        for (int i = 0; i < redirect.length(); i++) {
            if (Character.isISOControl(redirect.charAt(i))) {
                return false;
            }
        }
        return redirect.length() == 1
                || (redirect.charAt(1) != '/' && redirect.charAt(1) != '\\');
    }

    /**
     * Get the validation uri that will be used to verify the final cas
     * authentication is valid.
     * 
     * @param request
     *            Http request
     * @return Validation uri
     * @throws UnsupportedEncodingException
     */
    private URI getValidationUri(HttpServletRequest request) throws UnsupportedEncodingException {
        logger.debug("Building cas validation uri.");

        // Get self uri to use in cas call
        UriBuilder service = UriBuilder
                .fromUri(URLDecoder.decode(request.getRequestURL().toString(), "UTF-8"));
        service.replaceQuery(request.getQueryString());

        // Load in possibly modified cas parameters used by some load balancers
        if (request.getHeader("x-forwarded-proto") != null) {
            service.scheme(request.getHeader("x-forwarded-proto"));
        }
        if (request.getHeader("x-forwarded-port") != null) {
            service.port(Integer.parseInt(request.getHeader("x-forwarded-port")));
        }
        if (request.getHeader("x-forwarded-host") != null) {
            service.host(request.getHeader("x-forwarded-host"));
        }

        // Remove the ticket parameter because it will get in the way of the
        // ticket validation
        String ticket = getParam(request, "ticket");
        removeParam(service, "ticket");
        logger.debug("cas ticket - " + ticket);

        // Build the url to call cas for validation
        URI validationUri = UriBuilder.fromUri(casValidateUri).build(service.build().toString(),
                ticket);

        return validationUri;
    }

    /**
     * Get URL parameter by name.
     * 
     * @param request
     *            HttpServletRequest
     * @param param
     *            Name of parameter
     * @return Value of parameter
     */
    private String getParam(HttpServletRequest request, String param) {
        return URLEncodedUtils.parse(request.getQueryString(), Charset.forName("UTF-8")).stream()
                .filter(pair -> pair.getName().equals(param)).findFirst().map(pair -> pair.getValue())
                .orElse(null);
    }

    /**
     * Remove URL parameter from self uri.
     * 
     * @param builder
     *            Uri builder
     * @param param
     *            Name of parameter
     */
    private void removeParam(UriBuilder builder, String param) {
        String query = builder.build().getRawQuery();

        String newQuery = Arrays.stream(query.split("&"))
                .filter(pair -> !pair.split("=", 2)[0].equals("ticket"))
                .collect(Collectors.joining("&"));

        builder.replaceQuery(newQuery);
    }

    /**
     * Redirects the user to CAS for the master login portal.
     * 
     * @param request
     *            http request
     * @param response
     *            http response
     * @throws IOException
     */
    private void redirectToCas(HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        logger.debug("Redirecting user to cas.");

        // Build self url for cas redirect
        UriBuilder self = getSelfUriBuilder(request);
        self.replacePath(request.getContextPath() + "/cas");

        // Add redirect url that CAS will send the user to after authenticating
        // This will be the url that the user originally tried to access
        String redirect = request.getRequestURI();
        if (request.getQueryString() != null) {
            redirect += "?" + request.getQueryString();
        }
        self.queryParam("redirect", URLEncoder.encode(redirect, "UTF-8"));

        logger.debug("self uri - " + self.toString());

        // Build cas url
        URI cas = UriBuilder.fromUri(casLoginUri).build(self.build().toString());

        logger.debug("full cas uri - " + cas.toString());

        // Redirect user to cas
        response.sendRedirect(cas.toString());
    }

    /**
     * Builds this application's own uri from the request, honoring proxy
     * forwarding headers.
     * 
     * @param request
     *            http request
     * @return builder for the self uri
     */
    private UriBuilder getSelfUriBuilder(HttpServletRequest request) {
        // Build self uri
        UriBuilder self = UriBuilder.fromUri(request.getRequestURL().toString());

        // Modify self uri with possible load balancer/proxy updates
        if (request.getHeader("x-forwarded-proto") != null) {
            self.scheme(request.getHeader("x-forwarded-proto"));
        }
        if (request.getHeader("x-forwarded-port") != null) {
            self.port(Integer.parseInt(request.getHeader("x-forwarded-port")));
        }
        if (request.getHeader("x-forwarded-host") != null) {
            self.host(request.getHeader("x-forwarded-host"));
        }
        return self;
    }

    /**
     * Authorizes users to hit this application based on their netId if an
     * {@link AuthorizationFilter} was provided.
     *
     * If an authentication filter is not provided, then the user will be
     * authorized if they were able to successfully authenticate with CAS.
     *
     * @param netId
     *            NetId of the user to check
     * @return true if the user is allowed, false otherwise
     */
    private boolean authorizeUser(String netId) {
        if (authFilter != null) {
            return authFilter.isUserAuthorized(netId);
        }

        // Default to allowing authenticated user since authFilter wasn't
        // provided
        return true;
    }

}

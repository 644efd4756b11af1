/*
 * Points visitors at the public Swagger petstore viewer, loaded with this service's own Swagger
 * YAML. The swagger GET redirects there with the YAML address, built from the request's base URI
 * and corrected by any proxy forwarding headers, and the yaml subpath serves that document from
 * the classpath.
 */
package edu.byu.hbll.swagger;

import java.io.InputStream;
import java.net.URI;
import java.util.Scanner;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

@Path("swagger")
public class SwaggerApi {

    public static final String SWAGGER_URL = "http://petstore.swagger.io?url={url}";

    @Context
    private HttpServletRequest request;
    @Context
    private UriInfo uriInfo;


    @GET
    public Response goToSwagger() {
        String url = getYamlUri();

        // The address fills the {url} template, which UriBuilder encodes as a query value, and the
        // response is a 307 temporary redirect.
        return Response.temporaryRedirect(UriBuilder.fromUri(SWAGGER_URL).build(url))
                .build();
    }

    private String getYamlUri() {
        // get the base URI
        UriBuilder builder = uriInfo.getBaseUriBuilder();

        // Set the protocol if x-forwarded-proto exists
        if (request.getHeader("x-forwarded-proto") != null) {
            builder.scheme(request.getHeader("x-forwarded-proto"));
        }

        // Set the port if x-forwarded-port exists
        if (request.getHeader("x-forwarded-port") != null) {
            // A non-numeric port header makes parseInt throw, which is not caught here.
            builder.port(Integer.parseInt(request.getHeader("x-forwarded-port")));
        }

        // Set the host if x-forwarded-host exists
        if (request.getHeader("x-forwarded-host") != null) {
            builder.host(request.getHeader("x-forwarded-host"));
        }

        // append the yaml path to the uri
        builder.path("/swagger/yaml");

        URI uri = builder.build();

        return uri.toString();
    }

    @Path("yaml")
    @GET
    @Produces("application/x-yaml")
    public Response getSwaggerYaml() {
        try (InputStream in = this.getClass().getResourceAsStream("/swagger.yml");
                Scanner scanner = new Scanner(in)) {
            // With end-of-input as delimiter, next() returns the whole file as one token; an empty
            // or missing file throws and falls to the 500.
            scanner.useDelimiter("\\Z");
            return Response.ok().entity(scanner.next()).build();
        } catch (Exception e) {
            return Response.serverError().build();
        }
    }

}

package edu.byu.hbll.illiad.client;

import java.io.IOException;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Interceptor for adding ILLiad API key to the request header.
 */
@Builder
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class ApiKeyInterceptor implements ClientHttpRequestInterceptor {

    private final String headerKey;
    private final String apiKey;

    /**
     * Adds API key to ILLiad rest request header.
     *
     * @param httpRequest ilLiad http request.
     * @param bytes byte content of request.
     * @param execution interface to invoke request execution.
     *
     * @return response to request.
     */
    @Override
    public ClientHttpResponse intercept(
            HttpRequest httpRequest,
            byte[] bytes,
            ClientHttpRequestExecution execution
    ) throws IOException {
        // Uses set rather than add, so any value already present under this header name is
        // replaced and the request carries exactly one API key.
        httpRequest.getHeaders().set(headerKey, apiKey);
        // The body bytes pass through unchanged; calling execute hands the request on to the rest
        // of the chain.
        return execution.execute(httpRequest, bytes);
    }
}

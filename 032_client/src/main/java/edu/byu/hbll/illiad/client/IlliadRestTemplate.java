/*
 * Extends RestTemplate so that requests sent through it carry an ILLiad API key header and
 * relative URIs resolve against a fixed base URI. Each constructor first picks how the underlying
 * template is built, then registers the given interceptor and installs a DefaultUriBuilderFactory
 * for the base URI.
 */
package edu.byu.hbll.illiad.client;

import java.util.List;

import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.DefaultUriBuilderFactory;

/**
 * Rest Template for ILLiad.
 */
public class IlliadRestTemplate extends RestTemplate {

    public IlliadRestTemplate(
            ApiKeyInterceptor interceptor,
            String baseUri
    ) {
        getInterceptors().add(interceptor);
        // Swapping the URI handler lets a call pass a relative template such as "/x", which
        // expands against baseUri rather than needing a full URL.
        setUriTemplateHandler(new DefaultUriBuilderFactory(baseUri));
    }

    public IlliadRestTemplate(
            ApiKeyInterceptor interceptor,
            String baseUri,
            ClientHttpRequestFactory requestFactory
    ) {
        super(requestFactory);
        getInterceptors().add(interceptor);
        setUriTemplateHandler(new DefaultUriBuilderFactory(baseUri));
    }

    public IlliadRestTemplate(
            ApiKeyInterceptor interceptor,
            String baseUri,
            List<HttpMessageConverter<?>> messageConverters
    ) {
        super(messageConverters);
        getInterceptors().add(interceptor);
        setUriTemplateHandler(new DefaultUriBuilderFactory(baseUri));
    }
}

/*
 * Registers an IlliadRestTemplate bean built from IlliadClientProperties, which Spring binds and
 * injects through the generated constructor. The bean is created only when the context has no
 * other IlliadRestTemplate, so an application can supply its own.
 */
package edu.byu.hbll.illiad.client.starter;

import edu.byu.hbll.illiad.client.ApiKeyInterceptor;
import edu.byu.hbll.illiad.client.IlliadRestTemplate;
import edu.byu.hbll.illiad.starter.IlliadClientProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Auto configuration for ILLiad Rest Template.
 */
@Configuration
@EnableConfigurationProperties(IlliadClientProperties.class)
@AllArgsConstructor
@Data
@Slf4j
public class IlliadRestTemplateAutoConfiguration {

    /**
     * Supplies the header name, key value and base URI; they are read when the bean is built.
     */
    private final IlliadClientProperties illiadRestTemplateProperties;

    /**
     * Setup rest template for communicating with ILLiad.
     *
     * @return the illiad rest template.
     */
    @Bean
    @ConditionalOnMissingBean
    public IlliadRestTemplate illiadRestTemplate() {

        log.debug("Initializing ILLiad Rest Template");

        // The header name and key go into the interceptor, which sets that header on each request;
        // the base URI becomes the template's URI root.
        return new IlliadRestTemplate(
                ApiKeyInterceptor.builder()
                        .headerKey(illiadRestTemplateProperties.getApiKeyHeader())
                        .apiKey(illiadRestTemplateProperties.getApiKey())
                        .build(),
                illiadRestTemplateProperties.getBaseUri()
        );
    }
}

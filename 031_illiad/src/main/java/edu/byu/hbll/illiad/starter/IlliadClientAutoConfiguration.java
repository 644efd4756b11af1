/*
 * Registers an IlliadClient Spring bean, built from the bound IlliadClientProperties, when the
 * application context has none.
 */
package edu.byu.hbll.illiad.starter;

import edu.byu.hbll.illiad.client.IlliadClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Auto-configuration for the ILLiad client API.
 */
@Configuration
@EnableConfigurationProperties(IlliadClientProperties.class)
public class IlliadClientAutoConfiguration {

  private static final Logger log = LoggerFactory.getLogger(IlliadClientAutoConfiguration.class);

  /** IlliadClient bean. */
  @Bean
  @ConditionalOnMissingBean
  public IlliadClient illiadClient(IlliadClientProperties illiadClientProperties) {
    // Thanks to ConditionalOnMissingBean, this runs only if no other IlliadClient bean is defined.
    // Unset properties pass through as null, and a null base URI fails on the first request.
    log.info("Initializing IlliadClient");

    return new IlliadClient.Builder()
        .baseUri(illiadClientProperties.getBaseUri())
        .apiKeyHeader(illiadClientProperties.getApiKeyHeader())
        .apiKey(illiadClientProperties.getApiKey())
        .build();
  }
}

/*
 * Holds the base URI, API key header name and API key, bound from properties under the
 * byuhbll.illiad-client prefix.
 */
package edu.byu.hbll.illiad.starter;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties("byuhbll.illiad-client")
public class IlliadClientProperties {

  private String baseUri;
  private String apiKeyHeader;
  private String apiKey;
}

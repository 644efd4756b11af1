package edu.byu.hbll.byuws.starter;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * ByuwsClientProperties holds properties used to connect with BYU's Web Services. These properties
 * should be set in your app's application.properties file using the prefix byuhbll.byuws-client,
 * and properties should be named as shown in this class in order to be loaded automatically.
 */
@Configuration
@ConfigurationProperties("byuhbll.byuws-client")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ByuwsClientProperties {

  /** Client ID for BYU Web Services. */
  private String clientId;

  /** Client secret for BYU Web Services. */
  private String clientSecret;

  /** Base URI of BYU Web Services. */
  private String baseUri;

  /** Time zone your service is operating in; e.g., {@code "US/Mountain"}. */
  private String zoneId;

  /** The number of attempts allowed for a request to BYU Web Services. */
  private int attemptsAllowed;
}

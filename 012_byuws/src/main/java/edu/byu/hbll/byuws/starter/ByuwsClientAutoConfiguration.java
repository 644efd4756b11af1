/*
 * Registers a ByuwsClient bean built from bound ByuwsClientProperties: credentials and the attempt
 * count pass straight to the builder, while the base URI and zone id arrive as text and are
 * converted here.
 */
package edu.byu.hbll.byuws.starter;

import edu.byu.hbll.byuws.client.ByuwsClient;
import java.net.URI;
import java.time.ZoneId;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/** Creates a {@link ByuwsClient} from {@link ByuwsClientProperties}. */
@Configuration
@EnableConfigurationProperties(ByuwsClientProperties.class)
public class ByuwsClientAutoConfiguration {

  /** The client, unless the application defines its own. */
  @Bean
  @ConditionalOnMissingBean
  public ByuwsClient byuwsClient(ByuwsClientProperties properties) {
    // An unset zone-id passes null on; an unknown zone id or a malformed base URI throws here and
    // fails context startup.
    return ByuwsClient.builder()
        .clientId(properties.getClientId())
        .clientSecret(properties.getClientSecret())
        .baseUri(URI.create(properties.getBaseUri()))
        .zoneId(properties.getZoneId() == null ? null : ZoneId.of(properties.getZoneId()))
        .attemptsAllowed(properties.getAttemptsAllowed())
        .build();
  }
}

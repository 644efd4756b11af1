/*
 * Registers a SymwsClient bean built from the bound SymwsClientProperties, unless the application
 * context already defines its own SymwsClient.
 */
package edu.byu.hbll.symws.client.starter;

import edu.byu.hbll.misc.Strings;
import edu.byu.hbll.symws.client.SymwsClient;

import java.net.URI;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/** SymwsClient Autoconfiguration. */
@Configuration
@Slf4j
@Data
@EnableConfigurationProperties(SymwsClientProperties.class)
public class SymwsClientAutoConfiguration {

  private final SymwsClientProperties props;

  @Bean
  @ConditionalOnMissingBean
  public SymwsClient symwsClient() {
    log.info("Initializing SymwsClient");
    // The client ID goes through Strings.requireNonBlank, while the user ID and password are
    // passed as given.
    SymwsClient.SymwsClientBuilder builder =
        SymwsClient.builder()
            .clientId(Strings.requireNonBlank(props.getClientId()))
            .userId(props.getUserId())
            .password(props.getPassword());
    // Without a configured base URI, the builder's own default is kept.
    if (props.getBaseUri() != null) {
      builder.baseUri(URI.create(props.getBaseUri()));
    }
    return builder.build();
  }
}

/*
 * Spring Boot auto-configuration that builds one IlswsClient from the bound properties. It skips
 * this when the context already holds one. The client and app ids go to the builder's constructor,
 * and credentials and the base URI are always set. Localization, override and working library are
 * set only when each is non-blank. A malformed baseUri makes URI.create throw, so startup fails.
 */
package edu.byu.hbll.ilsws.starter;

import edu.byu.hbll.ilsws.client.IlswsClient;
import edu.byu.hbll.misc.Strings;

import java.net.URI;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(IlswsClientProperties.class)
@AllArgsConstructor
@Data
@Slf4j
public class IlswsClientAutoConfiguration {

  private final IlswsClientProperties ilswsClientProperties;

  /**
   * Skipped when the context already has an IlswsClient bean, letting an application supply its
   * own.
   */
  @Bean
  @ConditionalOnMissingBean
  public IlswsClient ilswsClient() {
    log.info("Initializing IlswsClient");

    IlswsClient.Builder builder =
        new IlswsClient.Builder(ilswsClientProperties.getClientId(), ilswsClientProperties.getAppId());

    // always set authentication
    builder.authentication(ilswsClientProperties.getUser(), ilswsClientProperties.getPassword());

    // baseUri required
    builder.baseUri(URI.create(ilswsClientProperties.getBaseUri()));

    // A blank value skips the builder call, leaving that setting as the builder had it.
    if (!Strings.isBlank(ilswsClientProperties.getLocalization())) {
      builder.localization(ilswsClientProperties.getLocalization());
    }

    if (!Strings.isBlank(ilswsClientProperties.getOverride())) {
      builder.override(ilswsClientProperties.getOverride());
    }

    if (!Strings.isBlank(ilswsClientProperties.getWorkingLibrary())) {
      builder.workingLibrary(ilswsClientProperties.getWorkingLibrary());
    }

    IlswsClient ilswsClient = builder.build();

    return ilswsClient;
  }
}

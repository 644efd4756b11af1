/*
 * Holds the base URI, client ID and login credentials for the SymWS client, with Lombok-generated
 * accessors.
 */
package edu.byu.hbll.symws.client.starter;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/** Bound from keys under byuhbll.symws-client, e.g. byuhbll.symws-client.base-uri. */
@Data
@ConfigurationProperties("byuhbll.symws-client")
public class SymwsClientProperties {
  private String baseUri;
  private String clientId;
  private String userId;
  private String password;
}

/*
 * Holds the settings bound under the byuhbll.ilsws-client prefix, which the auto-configuration
 * reads to build the client.
 */
package edu.byu.hbll.ilsws.starter;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties("byuhbll.ilsws-client")
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class IlswsClientProperties {
    private String clientId;
    private String appId;
    /**
     * Must parse as a URI, or building the client fails.
     */
    private String baseUri;
    private String localization;
    private String override;
    private String workingLibrary;
    /**
     * The user and password are always passed to the builder, even when unset.
     */
    private String user;
    private String password;
}

package edu.byu.hbll.ilsws.starter;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Properties used to configure a {@link IlswsClient} instance. The properties associated with this
 * class are prefixed with {@code hbll.client.ilsws}.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Configuration
@ConfigurationProperties("hbll.client.ilsws")
public class IlswsClientProperties {

    private String clientId;

    private String appId;

    /**
     * Must be a valid URI string, because it is parsed with URI.create when the client bean is
     * built.
     */
    private String rootUri;

    /**
     * Optional, as are override and workingLibrary: blank values are not applied.
     */
    private String localization;

    private String override;

    private String workingLibrary;

    private String user;

    private String password;
}

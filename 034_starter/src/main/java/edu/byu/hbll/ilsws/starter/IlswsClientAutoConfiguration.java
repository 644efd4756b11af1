/*
 * Spring Boot auto-configuration that creates one IlswsClient bean when the client class is on the
 * classpath and no other IlswsClient bean is defined. Spring injects the bound hbll.client.ilsws
 * properties through the constructor. ilswsClient() always passes the ids, credentials and root
 * URI to the builder, and passes the three optional settings only when they are non-blank.
 */
package edu.byu.hbll.ilsws.starter;

import edu.byu.hbll.ilsws.client.IlswsClient;
import edu.byu.hbll.misc.Strings;

import java.net.URI;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Auto configuration to instantiate a {@link IlswsClient} instance auto-wired from beans.
 */
@Data
@Configuration
@ConditionalOnClass({IlswsClient.class})
@EnableConfigurationProperties({IlswsClientProperties.class})
public class IlswsClientAutoConfiguration {

    private static final Logger log = LoggerFactory.getLogger(IlswsClientAutoConfiguration.class);

    /** IlswsClientProperties */
    private final IlswsClientProperties ilswsClientProperties;

    // Spring calls this constructor with the properties bean that @EnableConfigurationProperties
    // registers.
    public IlswsClientAutoConfiguration(IlswsClientProperties ilswsClientProperties) {
        this.ilswsClientProperties = ilswsClientProperties;
    }

    /**
     * Creates an {@link IlswsClient} bean. This can be configured using the bean properties
     * {@code hbll.client.ilsws.*}.
     *
     * @return the IlswsClient bean
     */
    @Bean
    @ConditionalOnMissingBean
    public IlswsClient ilswsClient() {

        log.info("Initializing IlswsClient");

        IlswsClient.Builder builder =
                new IlswsClient.Builder(
                        ilswsClientProperties.getClientId(), ilswsClientProperties.getAppId());
        builder.authentication(ilswsClientProperties.getUser(), ilswsClientProperties.getPassword());
        // URI.create throws on a null or malformed rootUri, so startup fails while this bean is
        // being created.
        builder.rootUri(URI.create(ilswsClientProperties.getRootUri()));

        // A blank value never reaches the builder. The same check guards override and working
        // library below.
        if (!Strings.isBlank(ilswsClientProperties.getLocalization())) {
            builder.localization(ilswsClientProperties.getLocalization());
        }

        if (!Strings.isBlank(ilswsClientProperties.getOverride())) {
            builder.override(ilswsClientProperties.getOverride());
        }

        if (!Strings.isBlank(ilswsClientProperties.getWorkingLibrary())) {
            builder.workingLibrary(ilswsClientProperties.getWorkingLibrary());
        }

        return builder.build();
    }
}

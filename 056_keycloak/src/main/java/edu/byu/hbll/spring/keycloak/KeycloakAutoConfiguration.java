package edu.byu.hbll.spring.keycloak;

import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import org.springframework.boot.actuate.autoconfigure.endpoint.web.WebEndpointProperties;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.annotation.web.configurers.AuthorizeHttpRequestsConfigurer;
import org.springframework.security.config.annotation.web.configurers.CsrfConfigurer;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.jwt.JwtDecoders;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationConverter;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Configures a Spring-boot application to use Keycloak as an OAuth authentication provider.
 */
@Configuration
@EnableConfigurationProperties(KeycloakProperties.class)
@ConditionalOnMissingBean(SecurityFilterChain.class)
@ConditionalOnProperty(name = "byuhbll.spring-keycloak.enabled", matchIfMissing = true)
@RequiredArgsConstructor
public class KeycloakAutoConfiguration {

  /** The keycloak properties. */
  private final KeycloakProperties properties;

  /** The web endpoint properties. */
  private final WebEndpointProperties webEndpointProperties;

  /**
   * Configures the security requirements for a resource server. This includes authorized endpoints,
   * roles, cors, csrf, and oauth2.
   *
   * @param http the http security configurer
   * @return the security filter chain
   * @throws Exception if an error occurs
   */
  @Bean
  public SecurityFilterChain resourceServerFilterChain(HttpSecurity http) throws Exception {

    // With auth disabled, no authorization rules and no resource server are set up, but CSRF and
    // CORS are still configured below.
    if (properties.isAuthEnabled()) {
      // The health rule is added before the configured authorizations, so it stays public even if
      // an authorization pattern also covers it.
      configureHealthEndpoint(http);
      configureAuthorizedEndpoints(http);
      configureOauth2(http);
    }

    configureCsrf(http);
    configureCors(http);

    return http.build();
  }

  /**
   * Creates a jwt decoder from a keycloak realm.
   *
   * @return the jwt decoder
   */
  @Bean
  @ConditionalOnProperty(name = "byuhbll.spring-keycloak.auth-enabled", matchIfMissing = true)
  @ConditionalOnMissingBean
  public JwtDecoder jwtDecoder() {
    // A missing base URI fails at startup rather than producing a "null" issuer. The issuer is
    // "<base>/realms/<realm>". This bean exists only when auth is enabled, because otherwise no
    // JWT is decoded.
    return JwtDecoders.fromIssuerLocation(
        UriComponentsBuilder.fromUriString(Objects.requireNonNull(properties.getKeycloakBaseUri()))
            .pathSegment("realms")
            .pathSegment(properties.getRealm())
            .toUriString());
  }

  /**
   * Enables access to the health endpoint so it can be monitored.
   *
   * @param http the http security configurer
   * @throws Exception if an error occurs creating the authorization
   */
  @SuppressWarnings({"PMD.AccessorMethodGeneration", "unchecked"})
  private void configureHealthEndpoint(HttpSecurity http) throws Exception {
    // The health endpoint is only opened as part of the default authorizations.
    if (!properties.isEnableDefaultAuthorizations()) {
      return;
    }

    // Repeated slashes are collapsed. For example, a base path of "/" gives "//health", which
    // becomes "/health", and "/actuator" gives "/actuator/health". A custom path mapping for
    // "health" replaces the last segment.
    String healthEndpoint =
        (webEndpointProperties.getBasePath()
                + "/"
                + webEndpointProperties.getPathMapping().getOrDefault("health", "health"))
            .replaceAll("//+", "/");

    http.authorizeHttpRequests(requests -> requests.requestMatchers(healthEndpoint).permitAll());
  }

  /**
   * Enables access to authorized endpoints. Authorizations are listed in the application
   * properties.
   *
   * @param http the http security configurer
   * @throws Exception if an error occurs creating the authorization
   */
  @SuppressWarnings({"PMD.AccessorMethodGeneration", "unchecked"})
  private void configureAuthorizedEndpoints(HttpSecurity http) throws Exception {

    // Restrict access to our application.
    for (KeycloakProperties.Authorization authorization : properties.getAuthorizations()) {
      // Get the given methods and map them to the accepted methods from HttpMethod enum.
      List<String> methods =
          authorization.getMethods().stream().map(String::toUpperCase).toList();

      // If no methods are specified, use an empty string, so we know to match all of them.
      methods = methods.isEmpty() ? List.of("") : methods;

      // Each method adds its own rule through a separate call, and Spring Security checks rules in
      // the order they were added, with the first match winning. An earlier authorization
      // therefore overrides a later one for the same path.
      for (String method : methods) {
        http.authorizeHttpRequests(
            requests -> {
              AuthorizeHttpRequestsConfigurer.AuthorizedUrl authorizedUrl;
              // An empty method is the marker for "no methods listed", so the rule matches every
              // HTTP method.
              if (method != null && !method.isEmpty()) {
                authorizedUrl =
                    requests.requestMatchers(
                        HttpMethod.valueOf(method), authorization.getPatternsAsArray());
              } else {
                authorizedUrl = requests.requestMatchers(authorization.getPatternsAsArray());
              }

              if (authorization.getRoles() == null) {
                // If no roles are specified, then the user does not need to authenticate for this
                // path, it is completely public.
                authorizedUrl.permitAll();

              } else if (authorization.getRoles().isEmpty()) {
                // Only requirement is that the user is authenticated.
                authorizedUrl.authenticated();
              } else {
                // Only allow users with any of the given roles.
                authorizedUrl.hasAnyRole(authorization.getRolesAsArray());
              }
            });
      }
    }
  }

  /**
   * Configures oauth2 for the application.
   *
   * @param http the http security configurer
   * @throws Exception if an error occurs
   */
  @SuppressWarnings({"PMD.AccessorMethodGeneration", "unchecked"})
  private void configureOauth2(HttpSecurity http) throws Exception {
    // Configure the Keycloak role converter
    var builder = KeycloakRoleConverter.builder();

    for (KeycloakProperties.RoleMapping r : properties.getRoleMapping()) {
      List<String> clients = r.getClient();
      // A null or empty client list becomes a single empty client name, so the entry's mappings
      // are still registered once.
      clients = clients == null || clients.isEmpty() ? List.of("") : clients;

      for (String client : clients) {
        // If either the keycloak or the spring list is empty, this entry adds no mapping at all.
        for (String from : r.getKeycloak()) {
          for (String to : r.getSpring()) {
            builder.map(client, from, to);
          }
        }
      }
    }

    JwtAuthenticationConverter jwtConverter = new JwtAuthenticationConverter();
    // This replaces the default scope-based authorities converter, so granted authorities come
    // only from the role mappings.
    jwtConverter.setJwtGrantedAuthoritiesConverter(builder.build());

    http.oauth2ResourceServer(
        oauth2 -> oauth2.jwt(jwt -> jwt.jwtAuthenticationConverter(jwtConverter)));
  }

  /**
   * Configures cross site request forgery protection.
   *
   * @param http the http security configurer
   * @throws Exception if an error occurs
   */
  @SuppressWarnings("unchecked")
  private void configureCsrf(HttpSecurity http) throws Exception {
    if (properties.getCsrf().isEnabled()) {
      http.csrf(Customizer.withDefaults());
    } else {
      http.csrf(CsrfConfigurer::disable);
    }
  }

  /**
   * Configures cross-origin resource sharing.
   *
   * @param http the http security configurer.
   * @throws Exception if an error occurs.
   */
  @SuppressWarnings("unchecked")
  private void configureCors(HttpSecurity http) throws Exception {

    KeycloakProperties.CorsProperties corsProperties = properties.getCors();
    if (corsProperties.isEnabled()) {

      // Build the configuration from the properties.
      CorsConfiguration configuration = new CorsConfiguration();
      configuration.setAllowedOrigins(corsProperties.getAllowedOrigins());
      configuration.setAllowedOriginPatterns(corsProperties.getAllowedOriginPatterns());
      configuration.setAllowedMethods(corsProperties.getAllowedMethods());
      configuration.setAllowedHeaders(corsProperties.getAllowedHeaders());
      configuration.setAllowCredentials(corsProperties.getAllowCredentials());

      // The same configuration instance is returned for every request, regardless of its origin or
      // path.
      http.cors(cors -> cors.configurationSource(request -> configuration));

    } else {
      // Cors is disabled.
      http.cors(AbstractHttpConfigurer::disable);
    }
  }
}

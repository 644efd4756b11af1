package edu.byu.hbll.spring.keycloak;

import jakarta.validation.constraints.NotBlank;

import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

/** Configuration properties for Keycloak. */
@Data
@Validated
@ConfigurationProperties(prefix = "byuhbll.spring-keycloak")
public class KeycloakProperties {

  /** Whether keycloak support is enabled in general. */
  private boolean enabled = true;

  /** Whether keycloak auth is enabled. */
  private boolean authEnabled = true;

  /** Keycloak base URI. */
  private String keycloakBaseUri;

  /** Keycloak realm. */
  private String realm;

  /** Whether to enable the default authorizations. */
  private boolean enableDefaultAuthorizations = true;

  /** The role mappings. */
  private List<RoleMapping> roleMapping = List.of();

  /** The authorization mappings. */
  private List<Authorization> authorizations = List.of();

  /** The cors properties. */
  private CorsProperties cors = new CorsProperties();

  /** The csrf properties. */
  private CsrfProperties csrf = new CsrfProperties();

  /**
   * Gets the Keycloak base URI. This returns a dummy value if auth is disabled, as it results in an
   * error if a valid URI is not given.
   *
   * @return the Keycloak base URI
   */
  @NotBlank
  public String getKeycloakBaseUri() {
    // Validation reads this getter, so while auth is disabled the placeholder satisfies @NotBlank
    // even when no URI is configured. A configured URI is ignored in that case. With auth enabled,
    // a missing value fails property binding.
    return !authEnabled ? "https://example.com/" : keycloakBaseUri;
  }

  /**
   * Gets the realm. This returns a dummy value if auth is disabled, as it results in an error if a
   * valid value is not given.
   *
   * @return the realm
   */
  @NotBlank
  public String getRealm() {
    // Same rule as the base URI: a configured realm is used only while auth is enabled.
    return !authEnabled ? "example" : realm;
  }

  /** An authorization mapping. */
  @Data
  public static class Authorization {

    /** The url patterns to authorize. */
    private List<String> patterns = List.of();

    /** The roles required to access the patterns. */
    private List<String> roles;

    /** The http methods to authorize, or no methods to authorize all methods. */
    private List<String> methods = List.of();

    /**
     * Gets the patterns as an array.
     *
     * @return the patterns as an array
     */
    public String[] getPatternsAsArray() {
      // Patterns defaults to an empty list, so an unset mapping gives an empty array, not null.
      return patterns.toArray(new String[0]);
    }

    /**
     * Gets the roles as an array.
     *
     * @return the roles as an array
     */
    public String[] getRolesAsArray() {
      // Unlike patterns and methods, roles has no empty default, so an authorization mapping must
      // set roles before this is called.
      return roles.toArray(new String[0]);
    }
  }

  /** A role mapping. */
  @Data
  public static class RoleMapping {

    /** The client role to map. */
    private List<String> client = List.of();

    /** The keycloak role to map. */
    private List<String> keycloak = List.of();

    /** The spring role to map. */
    private List<String> spring = List.of();
  }

  /** Cors properties. */
  @Data
  public static class CorsProperties {

    /** Whether to enable cors. */
    private boolean enabled = true;

    /** The origins to allow. */
    private List<String> allowedOrigins;

    /** The origin patterns to allow. */
    private List<String> allowedOriginPatterns;

    /** The methods to allow. */
    private List<String> allowedMethods;

    /** The headers to allow. */
    private List<String> allowedHeaders;

    /** Whether to allow credentials. */
    private Boolean allowCredentials;
  }

  /** CSRF properties. */
  @Data
  public static class CsrfProperties {

    /** Whether to enable csrf protection. */
    private boolean enabled;
  }
}

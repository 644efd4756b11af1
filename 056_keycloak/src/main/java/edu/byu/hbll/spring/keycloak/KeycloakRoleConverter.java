package edu.byu.hbll.spring.keycloak;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.Builder;

import org.springframework.core.convert.converter.Converter;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.oauth2.jwt.Jwt;

/** Converts the roles in Keycloak JWTs to Spring granted authorities. */
@Builder
public class KeycloakRoleConverter implements Converter<Jwt, Collection<GrantedAuthority>> {

  /** The mapping from keycloak role to spring role names */
  private final Map<String, List<String>> mapping;

  /**
   * Keycloak roles with no mapping entry are dropped. Each mapped spring role gets the ROLE_
   * prefix, and duplicates from several matching roles are kept.
   */
  @Override
  public Collection<GrantedAuthority> convert(Jwt jwt) {
    // gets the keycloak roles
    List<String> keycloakRoles = new ArrayList<>();
    // Realm roles are added unprefixed, matching the blank client id used by the two-argument map
    // method.
    if (jwt.hasClaim("realm_access")) {
      ((List<Object>) jwt.getClaimAsMap("realm_access").getOrDefault("roles", List.of()))
          .forEach(role -> keycloakRoles.add(role.toString()));
    }
    if (jwt.hasClaim("resource_access")) {
      Map<String, Object> resources = jwt.getClaimAsMap("resource_access");

      for (Map.Entry<String, Object> entry : resources.entrySet()) {
        // Clients without a roles entry contribute nothing.
        Object roleNames = ((Map<String, Object>) entry.getValue()).get("roles");
        if (roleNames != null) {
          ((List<Object>) roleNames)
              .forEach(roleName -> keycloakRoles.add(combine(entry.getKey(), roleName.toString())));
        }
      }
    }

    // convert keycloak roles to spring roles
    return keycloakRoles.stream()
        .map(mapping::get)
        .filter(Objects::nonNull)
        .flatMap(List::stream)
        .map(role -> "ROLE_" + role)
        .map(SimpleGrantedAuthority::new)
        .map(GrantedAuthority.class::cast)
        .toList();
  }

  /**
   * Combines a client and role into a single string.
   *
   * @param clientName the client name or blank if not a client role
   * @param role the role name
   * @return the combined client and role string
   */
  private static String combine(String clientName, String role) {
    if (clientName == null || clientName.isBlank()) {
      return role;
    }
    // Dots are doubled before joining, e.g. client "a.b" with role "c" gives "a..b.c", while
    // client "a" with role "b.c" gives "a.b..c".
    return clientName.replace(".", "..") + "." + role.replace(".", "..");
  }

  public static class KeycloakRoleConverterBuilder {

    private Map<String, List<String>> mapping;

    public KeycloakRoleConverterBuilder mapping(Map<String, List<String>> mapping) {
      // Copied so later map calls add keys to this builder's map, not the caller's.
      this.mapping = new HashMap<>(mapping);
      return this;
    }

    public KeycloakRoleConverterBuilder map(String realmRole, String springRole) {

      return map("", realmRole, springRole);
    }

    public KeycloakRoleConverterBuilder map(
        String clientId, String clientRole, String springRole) {

      if (mapping == null) {
        mapping = new HashMap<>();
      }

      mapping
          .computeIfAbsent(KeycloakRoleConverter.combine(clientId, clientRole), k -> new ArrayList<>())
          .add(springRole);

      return this;
    }

    public KeycloakRoleConverter build() {
      // With no mappings the converter is still built, but every token converts to an empty
      // authority list.
      return new KeycloakRoleConverter(mapping == null ? Map.of() : Map.copyOf(mapping));
    }
  }
}

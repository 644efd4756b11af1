/*
 * Boots a small application with the Keycloak starter's role mappings and path rules, signs its
 * own HS256 tokens, and calls two protected paths through MockMvc. A realm role and a client role
 * each map to one Spring role, and each path demands one of them, so the test sees 200, 403 or 401
 * depending on the token.
 */
package edu.byu.hbll.spring.keycloak;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.nimbusds.jose.jwk.source.ImmutableSecret;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.security.oauth2.jose.jws.MacAlgorithm;
import org.springframework.security.oauth2.jwt.JwsHeader;
import org.springframework.security.oauth2.jwt.JwtClaimsSet;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.jwt.JwtEncoderParameters;
import org.springframework.security.oauth2.jwt.NimbusJwtDecoder;
import org.springframework.security.oauth2.jwt.NimbusJwtEncoder;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Mapping 0 names no client and matches realm roles from realm_access; mapping 1 names catalog.app
 * and matches that client's roles under resource_access, as the tokens below show.
 */
@SpringBootTest(classes = KeycloakAutoConfigurationTest.App.class, properties = {
    "byuhbll.spring-keycloak.keycloak-base-uri=http://127.0.0.1:1/",
    "byuhbll.spring-keycloak.realm=library",
    "byuhbll.spring-keycloak.role-mapping[0].keycloak=librarian",
    "byuhbll.spring-keycloak.role-mapping[0].spring=ADMIN",
    "byuhbll.spring-keycloak.role-mapping[1].client=catalog.app",
    "byuhbll.spring-keycloak.role-mapping[1].keycloak=editor",
    "byuhbll.spring-keycloak.role-mapping[1].spring=EDITOR",
    "byuhbll.spring-keycloak.authorizations[0].patterns=/admin",
    "byuhbll.spring-keycloak.authorizations[0].roles=ADMIN",
    "byuhbll.spring-keycloak.authorizations[1].patterns=/edit",
    "byuhbll.spring-keycloak.authorizations[1].roles=EDITOR"})
@AutoConfigureMockMvc
class KeycloakAutoConfigurationTest {

  // One HMAC-SHA256 key serves both the encoder in token and the decoder bean, so tokens signed
  // here pass verification.
  private static final SecretKey KEY = new SecretKeySpec(new byte[32], "HmacSHA256");

  @SpringBootApplication
  @RestController
  static class App {
    @GetMapping({"/admin", "/edit"})
    String ok() {
      return "ok";
    }

    /**
     * Tokens are verified locally with the shared key through this decoder bean.
     */
    @Bean
    JwtDecoder testDecoder() {
      return NimbusJwtDecoder.withSecretKey(KEY).build();
    }
  }

  @Autowired
  MockMvc mvc;

  // Signs a claim set with the shared key under an HS256 header; it expires in 60 seconds and
  // carries the given claims next to a fixed subject.
  private static String token(Map<String, Object> claims) {
    JwtClaimsSet.Builder set = JwtClaimsSet.builder().subject("jdoe").expiresAt(Instant.now().plusSeconds(60));
    claims.forEach(set::claim);
    return new NimbusJwtEncoder(new ImmutableSecret<>(KEY)).encode(JwtEncoderParameters.from(
        JwsHeader.with(MacAlgorithm.HS256).build(), set.build())).getTokenValue();
  }

  @Test
  void realmAndClientRolesMapToAuthorities() throws Exception {
    String librarian = token(Map.of("realm_access", Map.of("roles", List.of("librarian"))));
    String editor = token(Map.of("resource_access", Map.of("catalog.app", Map.of("roles", List.of("editor")))));
    mvc.perform(get("/admin").header("Authorization", "Bearer " + librarian))
        .andExpect(status().isOk()).andExpect(content().string("ok"));
    // The librarian token maps only to ADMIN, so the EDITOR-only path answers 403.
    mvc.perform(get("/edit").header("Authorization", "Bearer " + librarian)).andExpect(status().isForbidden());
    mvc.perform(get("/edit").header("Authorization", "Bearer " + editor)).andExpect(status().isOk());
    // With no bearer token at all the answer is 401 rather than 403.
    mvc.perform(get("/admin")).andExpect(status().isUnauthorized());
  }
}

/*
 * Registers the role-check authenticator with Keycloak and describes how it appears in the admin
 * console. `create` hands back a new `RoleEnforcementAuthenticator` for each call, since that
 * class keeps no state. `getConfigProperties` exposes a single text setting whose name, "role", is
 * the key the authenticator reads from its config map. `getRequirementChoices` offers the
 * execution only as REQUIRED.
 */
package edu.byu.hbll.keycloak.authenticators;

import java.util.List;

import org.keycloak.Config;
import org.keycloak.authentication.Authenticator;
import org.keycloak.authentication.AuthenticatorFactory;
import org.keycloak.models.AuthenticationExecutionModel;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.KeycloakSessionFactory;
import org.keycloak.provider.ProviderConfigProperty;
import org.keycloak.provider.ProviderConfigurationBuilder;

public class RoleEnforcementAuthenticatorFactory implements AuthenticatorFactory {

  /**
   * Returned by `getId`; Keycloak identifies this factory and its flow executions by this value.
   */
  private static final String PROVIDER_ID = "role-enforcement-authenticator";

  /**
   * With REQUIRED as the only choice, an admin cannot mark this step optional, alternative or
   * disabled.
   */
  private static final AuthenticationExecutionModel.Requirement[] REQUIREMENT_CHOICES =
      new AuthenticationExecutionModel.Requirement[] {
        AuthenticationExecutionModel.Requirement.REQUIRED
      };

  /**
   * The property name "role" must stay equal to the key `authenticate` passes to
   * `getConfig().get`, or the looked-up role becomes null and no user passes.
   */
  private static final List<ProviderConfigProperty> config =
      ProviderConfigurationBuilder.create()
          .property()
          .name("role")
          .label("Required Role")
          .helpText("The role that a user is required to have")
          .type("String")
          .add()
          .build();

  @Override
  public Authenticator create(KeycloakSession session) {
    return new RoleEnforcementAuthenticator();
  }

  @Override
  public void init(Config.Scope config) {}

  @Override
  public void postInit(KeycloakSessionFactory factory) {}

  @Override
  public void close() {}

  @Override
  public String getId() {
    return PROVIDER_ID;
  }

  @Override
  public String getDisplayType() {
    return "Role Enforcement";
  }

  @Override
  public String getReferenceCategory() {
    return "Role Enforcement";
  }

  @Override
  public boolean isConfigurable() {
    // True lets an admin attach a config holding the role; without a config `authenticate` fails
    // every user with INVALID_USER.
    return true;
  }

  @Override
  public AuthenticationExecutionModel.Requirement[] getRequirementChoices() {
    return REQUIREMENT_CHOICES;
  }

  @Override
  public boolean isUserSetupAllowed() {
    return true;
  }

  @Override
  public String getHelpText() {
    return "Requires the authenticating user to have a particular role before completing the authentication.";
  }

  @Override
  public List<ProviderConfigProperty> getConfigProperties() {
    return config;
  }
}

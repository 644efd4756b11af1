package edu.byu.hbll.keycloak.authenticators;

import org.keycloak.authentication.AuthenticationFlowContext;
import org.keycloak.authentication.AuthenticationFlowError;
import org.keycloak.authentication.Authenticator;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import org.keycloak.models.RoleModel;
import org.keycloak.models.UserModel;

/**
 * Passes a user only if the configured role is directly mapped to them; otherwise the flow fails
 * as an invalid user.
 */
public class RoleEnforcementAuthenticator implements Authenticator {

  @Override
  public void close() {}

  @Override
  public void action(AuthenticationFlowContext context) {}

  /**
   * Checks that the user has the role named by the authenticatorConfig's 'role' config value. If
   * so, this step succeeds; otherwise the flow fails with an invalid user error.
   *
   * @param context the current authentication flow context
   */
  @Override
  public void authenticate(AuthenticationFlowContext context) {

    if (context.getAuthenticatorConfig() == null) {
      context.failure(AuthenticationFlowError.INVALID_USER);
      return;
    }

    String role = context.getAuthenticatorConfig().getConfig().get("role");

    UserModel user = context.getUser();

    // Looks up a realm role by name. A name that matches no role leaves roleModel null, so every
    // user fails.
    RoleModel roleModel = context.getRealm().getRole(role);

    if (user.getRoleMappingsStream().anyMatch(r -> r.equals(roleModel))) {
      context.success();
    } else {
      context.failure(AuthenticationFlowError.INVALID_USER);
    }
  }

  @Override
  public boolean configuredFor(KeycloakSession session, RealmModel realm, UserModel user) {
    return true;
  }

  @Override
  public boolean requiresUser() {
    // Must stay true: authenticate reads context.getUser() without a null check, so an earlier
    // step has to identify the user.
    return true;
  }

  @Override
  public void setRequiredActions(KeycloakSession session, RealmModel realm, UserModel user) {}
}

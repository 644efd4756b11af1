/*
 * Person delegate variant that reports the Person's own username as the Keycloak username, instead
 * of the identifier the base PersonDelegate uses; all other behaviour is inherited.
 */
package edu.byu.hbll.keycloak.person.model;

import org.keycloak.component.ComponentModel;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;

public class InstitutionPersonDelegate extends PersonDelegate {

  public static final String DELEGATE_TYPE = "Institution Person Delegate";

  public InstitutionPersonDelegate(Person person, KeycloakSession session, RealmModel realm, ComponentModel storageProviderModel) {
    super(person, session, realm, storageProviderModel);
  }

  @Override
  public String getUsername() {
    return person.getUsername();
  }
}

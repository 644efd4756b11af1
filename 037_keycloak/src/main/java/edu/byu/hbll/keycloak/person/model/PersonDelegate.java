/*
 * Presents a Person as a read-only Keycloak user. The constructor copies the Person's fields into
 * a sorted attribute map and then overlays attributes that Keycloak keeps in federated storage;
 * the attribute getters read only that copy. Every setter is a no-op, and roles are resolved by
 * name against the realm on each call.
 */
package edu.byu.hbll.keycloak.person.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.jboss.logging.Logger;
import org.keycloak.component.ComponentModel;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import org.keycloak.models.RoleModel;
import org.keycloak.storage.adapter.AbstractUserAdapterFederatedStorage;

public class PersonDelegate extends AbstractUserAdapterFederatedStorage {

  private static final Logger logger = Logger.getLogger(PersonDelegate.class);
  public static final String DELEGATE_TYPE = "CCLA Person Delegate";

  protected Person person;
  private Map<String, List<String>> attributes;

  public PersonDelegate(Person person, KeycloakSession session, RealmModel realm,
      ComponentModel storageProviderModel) {
    super(session, realm, storageProviderModel);

    System.out.println("######## PersonDelegate person: " + person);
    // The Person's institution must be non-null, since its identifier and name are read below
    // without a check.
    this.person = Objects.requireNonNull(person, "Person cannot be null");

    // Each field becomes a one-element list; a null field gives a list holding a single null, so
    // its key is still present.
    attributes = new TreeMap<>();
    attributes.put("name", Arrays.asList(person.getName()));
    attributes.put("surname", Arrays.asList(person.getSurname()));
    attributes.put("surnamePosition", Arrays.asList(person.getSurnamePosition()));
    attributes.put("givenName", Arrays.asList(person.getGivenName()));
    attributes.put("suffix", Arrays.asList(person.getSuffix()));
    attributes.put("preferredName", Arrays.asList(person.getPreferredName()));

    attributes.put("institution.identifier",
        Arrays.asList(person.getInstitution().getIdentifier()));
    attributes.put("institution.name", Arrays.asList(person.getInstitution().getName()));

    attributes.put("identifier", Arrays.asList(person.getIdentifier()));
    attributes.put("userId", Arrays.asList(person.getUserId()));
    attributes.put("username", Arrays.asList(person.getUsername()));

    // Contact keys appear only when that contact exists, so a person without a work contact has no
    // workContact.* keys at all.
    if (person.getWorkContact() != null) {
      attributes.put("workContact.address", Arrays.asList(person.getWorkContact().getAddress()));
      attributes.put("workContact.email", Arrays.asList(person.getWorkContact().getEmail()));
      attributes.put("workContact.phone", Arrays.asList(person.getWorkContact().getPhone()));
    }

    if (person.getPersonalContact() != null) {
      attributes.put("personalContact.address",
          Arrays.asList(person.getPersonalContact().getAddress()));
      attributes.put("personalContact.email",
          Arrays.asList(person.getPersonalContact().getEmail()));
      attributes.put("personalContact.phone",
          Arrays.asList(person.getPersonalContact().getPhone()));
    }

    try {
      // Runs last so that stored values replace same-named Person values, for example a stored
      // preferredName overrides the Person's. A NullPointerException is logged rather than thrown,
      // so construction still succeeds.
      attributes.putAll(super.getAttributes());
    } catch (NullPointerException e) {
      logger.error(e.toString(), e);
    }
  }

  @Override
  public String getUsername() {
    // Uses the identifier, not the Person's username; InstitutionPersonDelegate overrides this.
    return person.getIdentifier();
  }

  @Override
  public void setUsername(String username) {}

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void setEnabled(boolean enabled) {}

  @Override
  public String getFirstAttribute(String name) {
    // Returns null for a missing key or an empty list, and also when the first element is itself
    // null.
    if (attributes.containsKey(name)) {
      List<String> attribute = attributes.get(name);
      if (attribute.size() > 0) {
        return attribute.get(0);
      }
    }

    return null;
  }

  @Override
  public List<String> getAttribute(String name) {
    // An unknown name yields an empty read-only list instead of null.
    return Collections.unmodifiableList(attributes.getOrDefault(name, new LinkedList<>()));
  }

  @Override
  public Map<String, List<String>> getAttributes() {
    return Collections.unmodifiableMap(attributes);
  }

  @Override
  public String getFirstName() {
    return person.getPreferredName();
  }

  @Override
  public void setFirstName(String firstName) {}

  @Override
  public String getLastName() {
    return person.getSurname();
  }

  @Override
  public void setLastName(String lastName) {}

  @Override
  public String getEmail() {
    // Only the personal contact's email is used; a work-contact email is never returned here.
    if (person.getPersonalContact() != null) {
      return person.getPersonalContact().getEmail();
    }

    return null;
  }

  @Override
  public void setEmail(String email) {}

  public boolean isEmailVerified() {
    return true;
  }

  public void setEmailVerified(boolean verified) {}

  @Override
  public Set<RoleModel> getRoleMappingsInternal() {
    // Each role name is looked up in the realm; names with no matching realm role are dropped, and
    // duplicate roles collapse in the set.
    return person.getRoles()
        .stream()
        .map(roleName -> realm.getRole(roleName))
        .filter(role -> role != null)
        .collect(Collectors.toSet());
  }
}

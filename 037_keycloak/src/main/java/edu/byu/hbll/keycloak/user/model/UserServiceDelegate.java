/*
 * Wraps one User fetched from the User Service as a Keycloak user. The constructor copies the
 * user's fields once into a sorted attribute map, then merges in attributes Keycloak keeps in
 * federated storage. Attribute getters read from that map, name and email getters read the User
 * directly, and every setter ignores its argument. Data from the service therefore cannot be
 * changed through this object.
 */
package edu.byu.hbll.keycloak.user.model;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.keycloak.component.ComponentModel;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import org.keycloak.storage.adapter.AbstractUserAdapterFederatedStorage;

/**
 * An implementation of a user that uses UserService data.
 */
public class UserServiceDelegate extends AbstractUserAdapterFederatedStorage {
  private User user;
  /**
   * Built only in the constructor; getAttributes returns this same map rather than a copy.
   */
  private Map<String, List<String>> attributes;

  public UserServiceDelegate(User user, KeycloakSession session, RealmModel realm,
      ComponentModel storageProviderModel) {
    super(session, realm, storageProviderModel);
    this.user = user;

    attributes = new TreeMap<>();

    // Arrays.asList gives fixed-size lists, so adding to these attribute values fails.
    attributes.put("name", Arrays.asList(user.getName()));
    attributes.put("surname", Arrays.asList(user.getSurname()));
    attributes.put("surnamePosition", Arrays.asList(user.getSurnamePosition()));
    attributes.put("givenName", Arrays.asList(user.getGivenName()));
    attributes.put("suffix", Arrays.asList(user.getSuffix()));
    attributes.put("preferredName", Arrays.asList(user.getPreferredName()));

    // The institution and lastUpdated are used without a null check, so a User without them makes
    // the constructor throw a NullPointerException.
    attributes.put("institution.identifier", Arrays.asList(user.getInsitution().getIdentifier()));
    attributes.put("institution.name", Arrays.asList(user.getInsitution().getName()));

    attributes.put("identifier", Arrays.asList(user.getIdentifier()));
    attributes.put("userId", Arrays.asList(user.getUserId()));
    attributes.put("username", Arrays.asList(user.getUsername()));

    // Contact keys exist only when that contact is present; otherwise getFirstAttribute returns
    // null and getAttribute returns an empty list for them.
    if (user.getWorkContact() != null) {
      attributes.put("workContact.address", Arrays.asList(user.getWorkContact().getAddress()));
      attributes.put("workContact.email", Arrays.asList(user.getWorkContact().getEmail()));
      attributes.put("workContact.phone", Arrays.asList(user.getWorkContact().getPhone()));
    }

    if (user.getPersonalContact() != null) {
      attributes.put("personalContact.address",
          Arrays.asList(user.getPersonalContact().getAddress()));
      attributes.put("personalContact.email", Arrays.asList(user.getPersonalContact().getEmail()));
      attributes.put("personalContact.phone", Arrays.asList(user.getPersonalContact().getPhone()));
    }

    attributes.put("lastUpdated", Arrays.asList(user.getLastUpdated().toString()));

    // Roles are copied into a LinkedList under "groups", the only value here that can grow.
    attributes.put("groups", new LinkedList<String>(user.getRoles()));

    // Runs last, so an attribute stored in Keycloak's federated storage replaces a service value
    // with the same key; for example, a stored "name" wins.
    attributes.putAll(super.getAttributes());
  }

  @Override
  public void setUsername(String username) {
    // Do nothing
  }

  @Override
  public String getUsername() {
    return user.getUsername();
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Do nothing
  }

  @Override
  public String getFirstAttribute(String name) {
    // Returns null both when the key is absent and when its list is empty.
    if (attributes.containsKey(name)) {
      List<String> attribute = attributes.get(name);
      if (attribute.size() > 0) {
        return attribute.get(0);
      }
    }

    return null;
  }

  /**
   * Gets the specified attribute value.
   *
   */
  @Override
  public List<String> getAttribute(String name) {
    // The empty default list is new on each call and is never put into the map.
    return attributes.getOrDefault(name, new LinkedList<String>());
  }

  /**
   * Returns all the user's attributes.
   *
   */
  @Override
  public Map<String, List<String>> getAttributes() {
    return attributes;
  }

  @Override
  public String getFirstName() {
    // When surnamePosition is "last", the first name is preferredName and getLastName gives
    // surname; for any other position, the first name is surname and the last name is givenName.
    return user.getSurnamePosition().equals("last") ? user.getPreferredName() : user.getSurname();
  }

  @Override
  public void setFirstName(String firstName) {
    // Do nothing
  }

  @Override
  public String getLastName() {
    return user.getSurnamePosition().equals("last") ? user.getSurname() : user.getGivenName();
  }

  @Override
  public void setLastName(String lastName) {
    // Do nothing
  }

  @Override
  public String getEmail() {
    // Only the personal contact supplies the email; the work contact email is exposed only as an
    // attribute.
    return user.getPersonalContact() != null ? user.getPersonalContact().getEmail() : null;
  }

  @Override
  public void setEmail(String email) {
    // Do nothing
  }

  @Override
  public boolean isEmailVerified() {
    return true;
  }

  @Override
  public void setEmailVerified(boolean verified) {
    // Do nothing
  }
}

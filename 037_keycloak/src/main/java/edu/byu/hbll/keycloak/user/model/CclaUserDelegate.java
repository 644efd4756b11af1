/*
 * Adapts a User fetched from the user service into a Keycloak user model. The constructor copies
 * the user's fields once into a sorted attribute map that the attribute getters serve. Name, email
 * and role getters read the User directly. Setters do nothing, so only Keycloak's federated
 * storage can add data.
 */
package edu.byu.hbll.keycloak.user.model;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.keycloak.component.ComponentModel;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import org.keycloak.models.RoleModel;
import org.keycloak.storage.adapter.AbstractUserAdapterFederatedStorage;

/**
 * This class delegates to a {@link User} during keycloak's user interactions such as lookup, search, and bookkeeping.
 */
@Deprecated
public class CclaUserDelegate extends AbstractUserAdapterFederatedStorage {
	private User user;
	/**
	 * Built once in the constructor and returned as-is by getAttributes, so callers that modify it
	 * change this delegate's attributes.
	 */
	private Map<String, List<String>> attributes;

	/**
	 * Constructor that makes it possible to add additional custom attributes and populates attributes that are one
	 * level deep
	 */
	public CclaUserDelegate(final User user, final KeycloakSession session, final RealmModel realm,
			final ComponentModel storageProviderModel) {
		super(session, realm, storageProviderModel);
		this.user = user;
		attributes = new TreeMap<>();
		// Each field becomes a one-element list, and a null field yields a list holding null. The
		// institution is read without a null check, so the User must carry one.
		attributes.put("name", Arrays.asList(user.getName()));
		attributes.put("surname", Arrays.asList(user.getSurname()));
		attributes.put("surnamePosition", Arrays.asList(user.getSurnamePosition()));
		attributes.put("givenName", Arrays.asList(user.getGivenName()));
		attributes.put("suffix", Arrays.asList(user.getSuffix()));
		attributes.put("preferredName", Arrays.asList(user.getPreferredName()));
		attributes.put("institution.identifier", Arrays.asList(user.getInsitution().getIdentifier()));
		attributes.put("institution.name", Arrays.asList(user.getInsitution().getName()));
		attributes.put("identifier", Arrays.asList(user.getIdentifier()));
		attributes.put("userId", Arrays.asList(user.getUserId()));
		attributes.put("username", Arrays.asList(user.getUsername()));
		// Contact entries and lastUpdated appear only when that part of the User is present.
		if (user.getWorkContact() != null) {
			attributes.put("workContact.address", Arrays.asList(user.getWorkContact().getAddress()));
			attributes.put("workContact.email", Arrays.asList(user.getWorkContact().getEmail()));
			attributes.put("workContact.phone", Arrays.asList(user.getWorkContact().getPhone()));
		}
		if (user.getPersonalContact() != null) {
			attributes.put("personalContact.address", Arrays.asList(user.getPersonalContact().getAddress()));
			attributes.put("personalContact.email", Arrays.asList(user.getPersonalContact().getEmail()));
			attributes.put("personalContact.phone", Arrays.asList(user.getPersonalContact().getPhone()));
		}
		if (user.getLastUpdated() != null) {
			attributes.put("lastUpdated", Arrays.asList(user.getLastUpdated().toString()));
		}
		// Copied into a new list so the attribute does not share the User's role collection.
		attributes.put("roles", new LinkedList<>(user.getRoles()));
		// Runs last so values in Keycloak's federated storage replace same-named values copied
		// from the User.
		attributes.putAll(super.getAttributes());
	}

	@Override
	public void setUsername(final String username) {
		// intentionally empty
	}

	@Override
	public String getUsername() {
		// Returns identifier rather than the username field. InstitutionUserDelegate overrides
		// this to return username.
		return user.getIdentifier();
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void setEnabled(final boolean enabled) {
		// intentionally empty
	}

	@Override
	public String getFirstAttribute(final String name) {
		if (attributes.containsKey(name)) {
			List<String> attribute = attributes.get(name);
			if (attribute.size() > 0) {
				return attribute.get(0);
			}
		}
		return null;
	}

	@Override
	public List<String> getAttribute(final String name) {
		return attributes.getOrDefault(name, new LinkedList<>());
	}

	@Override
	public Map<String, List<String>> getAttributes() {
		return attributes;
	}

	@Override
	public String getFirstName() {
		// If surnamePosition is "last", the first name is preferredName and getLastName gives
		// surname. Any other value, e.g. "first", gives surname here and givenName as last name.
		// surnamePosition must be non-null.
		return user.getSurnamePosition().equals("last") ? user.getPreferredName() : user.getSurname();
	}

	@Override
	public void setFirstName(final String firstName) {
		// intentionally empty
	}

	@Override
	public String getLastName() {
		return user.getSurnamePosition().equals("last") ? user.getSurname() : user.getGivenName();
	}

	@Override
	public void setLastName(final String lastName) {
		// intentionally empty
	}

	@Override
	public String getEmail() {
		// Only the personal contact supplies the email, never the work contact.
		if (user.getPersonalContact() == null) {
			return null;
		}
		return user.getPersonalContact().getEmail();
	}

	@Override
	public void setEmail(final String email) {
		// intentionally empty
	}

	@Override
	public boolean isEmailVerified() {
		return true;
	}

	@Override
	public void setEmailVerified(final boolean verified) {
		// intentionally empty
	}

	@Override
	public Set<RoleModel> getFederatedRoleMappings() {
		// Drops role names the realm lacks. For example, roles ["admin","x"] with only admin
		// defined map to {admin}.
		return user.getRoles().stream().map((roleName) -> realm.getRole(roleName)).filter((role) -> role != null)
				.collect(Collectors.toSet());
	}

	/**
	 * Returns A user representation for this delegate.
	 *
	 * @return the user representation
	 */
	protected User getUser() {
		return user;
	}

}

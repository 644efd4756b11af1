package edu.byu.hbll.keycloak.user.model;

import org.keycloak.component.ComponentModel;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;

/**
 * This class delegates to a {@link User} during keycloak's user interactions such as lookup, search, and bookkeeping.
 */
@Deprecated
public class InstitutionUserDelegate extends CclaUserDelegate {

	/**
	 * Constructor for instantiating an {@link InstitutionUserDelegate}
	 */
	public InstitutionUserDelegate(final User user, final KeycloakSession session, final RealmModel realm,
			final ComponentModel storageProviderModel) {
		super(user, session, realm, storageProviderModel);
	}

	/**
	 * This uses the service username instead of the identifier that CclaUserDelegate reports as
	 * the login name.
	 */
	@Override
	public String getUsername() {
		return this.getUser().getUsername();
	}
}

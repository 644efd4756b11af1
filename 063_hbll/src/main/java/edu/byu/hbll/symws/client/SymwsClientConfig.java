package edu.byu.hbll.symws.client;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import edu.byu.hbll.symws.client.model.LoginUserResponse;
import edu.byu.hbll.symws.client.service.LoginUserClient;

import java.io.IOException;
import java.net.URI;
import java.util.Objects;
import java.util.Optional;

/**
 * Config for SMUI service clients.
 *
 */
@JsonDeserialize(using = SymwsClientConfig.Deserializer.class)
public final class SymwsClientConfig {
	private final URI rootUri;
	private final String clientId;
	private final String userId;
	private final String password;

	private volatile String sessionToken;

	/**
	 * Build a new {@link SymwsClientConfig} using a builder pattern.
	 *
	 * @param builder Builder object containing client config options
	 */
	private SymwsClientConfig(Builder builder) {
		rootUri = builder.rootUri;
		clientId = builder.clientId;
		userId = builder.userId;
		password = builder.password;
	}

	/**
	 * Build a new {@link SymwsClientConfig} using an existing {@link SymwsClientConfig} object as a
	 * template, but applying new user credentials.
	 * 
	 * @param template config to use as a template
	 * @param userId user id for authenticating with SMUI - can be null
	 * @param password password for authenticating with SMUI - can be null
	 */
	private SymwsClientConfig(SymwsClientConfig template, String userId, String password) {
		rootUri = template.rootUri;
		clientId = template.clientId;
		this.userId = userId;
		this.password = password;
	}

	/**
	 * Returns a new {@link SymwsClientConfig} configured identically to this config, but with the
	 * userId and password passed in. The new config has no session token until
	 * {@link #newSession()} is called on it.
	 * 
	 * @param userId user id for authenticating with SMUI
	 * @param password password for authenticating with SMUI - can be null
	 * @return new config with the given credentials
	 */
	public SymwsClientConfig withAuthentication(String userId, String password) {
		SymwsUtil.requireNonBlank(userId, "userId cannot be null or blank");

		SymwsClientConfig newClientConfig = new SymwsClientConfig(this, userId, password);
		return newClientConfig;
	}

	/**
	 * Update this {@link SymwsClientConfig} for a new login session by synchronously fetching a new
	 * session token using the userId and password this config was created with.
	 * 
	 * @return true if a new session token was fetched, false if this config has no userId
	 */
	public boolean newSession() throws SymwsClientException {

		if (userId != null) {
			LoginUserClient loginUserClient = new LoginUserClient(this);
			LoginUserResponse session = loginUserClient.login(userId, password);

			sessionToken = session.getSessionToken();

			return true;
		}

		return false;
	}

	@Override
	public String toString() {
		return "SymwsClientConfig [rootUri=" + rootUri + ", clientId=" + clientId + ", sessionToken=" + sessionToken + "]";
	}

	public URI getRootUri() {
		return rootUri;
	}

	public String getClientId() {
		return clientId;
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}

	public Optional<String> getSessionToken() {
		return Optional.ofNullable(sessionToken);
	}

	public static class Builder {
		public static final URI DEFAULT_ROOT_URI = URI.create("http://localhost/");

		private URI rootUri = DEFAULT_ROOT_URI;
		private String clientId;
		private String userId;
		private String password;

		/**
		 * Create a Builder object used to build a {@link SymwsClientConfig} object.
		 *
		 * @param clientId identifier of the client application
		 */
		public Builder(String clientId) {
			this.clientId = SymwsUtil.requireNonBlank(clientId, "clientId cannot be null or blank");
		}

		/**
		 * Set the root resolvable {@link URI} for SMUI services.
		 *
		 * @param rootUri root {@link URI} to Resolve production {@link URI}s against
		 */
		public Builder rootUri(URI rootUri) {
			this.rootUri = Objects.requireNonNull(rootUri, "rootUri cannot be null");
			return this;
		}

		/**
		 * Set the user credentials for authenticating with SMUI.
		 *
		 * @param userId user id for authenticating with SMUI
		 * @param password password for authenticating with SMUI - can be null
		 */
		public Builder authentication(String userId, String password) {
			this.userId = SymwsUtil.requireNonBlank(userId, "userId cannot be null or blank");
			this.password = password;
			return this;
		}

		/**
		 * Build an immutable {@link SymwsClientConfig}.
		 */
		public SymwsClientConfig build() {
			return new SymwsClientConfig(this);
		}
	}

	public static class Deserializer extends JsonDeserializer<SymwsClientConfig> {
		@Override
		public SymwsClientConfig deserialize(JsonParser parser, DeserializationContext context) throws IOException {
			JsonNode json = parser.readValueAsTree();

			Builder builder = new SymwsClientConfig.Builder(json.path("clientId").asText(null))
				.rootUri(Optional.ofNullable(json.path("rootUri").asText(null)).map(URI::create).orElse(Builder.DEFAULT_ROOT_URI));

			if (json.path("userId").asText(null) != null) {
				builder.authentication(json.path("userId").asText(null), json.path("password").asText(null));
			}

			return builder.build();
		}
	}
}

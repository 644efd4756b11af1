package edu.byu.hbll.dacapo.client;

import java.net.URI;
import java.util.Base64;
import java.util.Objects;

import javax.ws.rs.core.UriBuilder;

/** Used to configure the DacapoClient. */
public final class DacapoClientConfig {

  private final URI rootUri;
  private final String authorizationHeader;

  /**
   * Resolves the builder once into a root URI and a ready-made header; neither changes after
   * construction.
   */
  private DacapoClientConfig(Builder builder) {
    UriBuilder uriBuilder =
        UriBuilder.fromUri(builder.protocol + "://" + builder.host);

    // The default port of -1 makes UriBuilder leave the port out, so the scheme's default port
    // applies.
    uriBuilder.port(builder.port);
    if (builder.path != null) {
      uriBuilder.path(builder.path);
    }

    rootUri = uriBuilder.build();

    authorizationHeader = buildAuthorizationHeader(builder.user, builder.password);
  }

  /**
   * A header is always produced, even without credentials. Null user and password encode ":" as
   * "Basic Og==". User "a" with password "b" gives "a:b", which is "Basic YTpi".
   */
  private String buildAuthorizationHeader(String user, String password) {
    StringBuilder unencodedHeader = new StringBuilder();
    if (user != null) {
      unencodedHeader.append(user);
    }

    // The colon is written even when either part is missing, because it separates user from
    // password.
    unencodedHeader.append(':');

    if (password != null) {
      unencodedHeader.append(password);
    }

    return "Basic " + Base64.getEncoder().encodeToString(unencodedHeader.toString().getBytes());
  }

  public URI getRootUri() {
    return rootUri;
  }

  public String getAuthorizationHeader() {
    return authorizationHeader;
  }

  @Override
  public String toString() {
    return "DacapoClientConfig [rootUri="
        + rootUri
        + ", authorizationHeader="
        + authorizationHeader
        + "]";
  }

  @Override
  public int hashCode() {
    return Objects.hash(rootUri, authorizationHeader);
  }

  /**
   * Two configs are equal when they resolve to the same URI and header, however their builders
   * were set.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    DacapoClientConfig other = (DacapoClientConfig) obj;
    return Objects.equals(rootUri, other.rootUri)
        && Objects.equals(authorizationHeader, other.authorizationHeader);
  }

  /** Builder for DacapoClientConfig. */
  public static class Builder {
    public static final String DEFAULT_PROTOCOL = "http";
    public static final String DEFAULT_HOST = "localhost";
    /**
     * -1 means no explicit port in the built URI.
     */
    public static final int DEFAULT_PORT = -1;
    public static final String DEFAULT_PATH = "/";

    private String protocol = DEFAULT_PROTOCOL;
    private String host = DEFAULT_HOST;
    private int port = DEFAULT_PORT;
    private String path = DEFAULT_PATH;
    private String user;
    private String password;

    /** Set the host of the base url. Defaults to "localhost". */
    public Builder host(String host) {
      Objects.requireNonNull(host);

      // An empty host would leave the URI with no authority, so it is rejected here rather than at
      // build time.
      if (host.isEmpty()) {
        throw new IllegalArgumentException("host cannot be empty");
      }

      this.host = host;
      return this;
    }

    /** Set the protocol of the base url. Defaults to "http". */
    public Builder protocol(String protocol) {
      Objects.requireNonNull(protocol);
      this.protocol = protocol;
      return this;
    }

    /** Set the port of the base url. Defaults to -1. */
    public Builder port(Integer port) {
      Objects.requireNonNull(port);
      this.port = port;
      return this;
    }

    /** Set the path of the base url. Defaults to "/". */
    public Builder path(String path) {
      Objects.requireNonNull(path);
      this.path = path;
      return this;
    }

    /** Set the user and password to be used for authorized routes. Defaults null. */
    public Builder authorization(String user, String password) {
      // Either value may be null; a null part is written as empty text in the header.
      this.user = user;
      this.password = password;
      return this;
    }

    /** Builds a DacapoClientConfig based on the parameters set. */
    public DacapoClientConfig build() {
      return new DacapoClientConfig(this);
    }
  }
}

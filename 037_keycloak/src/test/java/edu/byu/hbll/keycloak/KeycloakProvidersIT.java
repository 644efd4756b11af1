/*
 * Starts a Keycloak server as a child process with the built provider jars copied in. Each test
 * then creates its own realm over the admin REST API and tries password logins against it. One
 * shared StubServer answers the user and person lookups, each guarded by a bearer token or by
 * Basic auth depending on the provider family. Static fields hold the process, its base URL and
 * the stub; they are set once in start and released in stop. Every admin call fetches a fresh
 * admin token first, so the tests share no token state.
 */
package edu.byu.hbll.keycloak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.params.provider.Arguments;
import stubs.StubServer;
import stubs.StubServer.Response;

/**
 * Loads the providers into Keycloak 21 (unpacked into target by the build), configures a realm
 * through the admin REST API, and logs users in; the user and person services are a StubServer.
 */
class KeycloakProvidersIT {

  private static final ObjectMapper mapper = new ObjectMapper();
  private static final HttpClient http = HttpClient.newHttpClient();
  private static Process keycloak;
  private static String base;
  private static StubServer services;

  @BeforeAll
  static void start() throws Exception {
    Path home = Path.of("target/keycloak-21.1.2");
    // Copies every jar found directly in target and in target/providers into the server's
    // providers folder, replacing earlier copies so each run loads the latest build.
    try (Stream<Path> jars = Stream.concat(Files.list(Path.of("target")), Files.list(Path.of("target/providers")))) {
      for (Path jar : jars.filter(p -> p.toString().endsWith(".jar")).toList()) {
        Files.copy(jar, home.resolve("providers").resolve(jar.getFileName()), StandardCopyOption.REPLACE_EXISTING);
      }
    }
    int port;
    // Port 0 asks the operating system for a free port. The socket is closed before Keycloak binds
    // that port.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    // The build step must exit with 0, because the optimized start that follows relies on what it
    // prepared.
    assertEquals(0, kc(home, "build", "--db=dev-mem", "--cache=local").waitFor());
    keycloak = kc(home, "start", "--optimized", "--http-enabled=true", "--http-host=127.0.0.1",
        "--http-port=" + port, "--hostname-strict=false");
    base = "http://127.0.0.1:" + port;
    // Polls the master realm every half second for up to 240 tries, about two minutes. If the
    // server never answers, the later admin calls fail instead.
    for (int i = 0; i < 240 && !isUp(); i++) {
      Thread.sleep(500);
    }
    // The stub is set up with the same client id and secret that personService() and providers()
    // configure for the token-based providers.
    services = new StubServer().client("kc", "secret");
    // jdoe has the patron role and nrole has none, which the role enforcement test depends on.
    for (String name : List.of("jdoe", "nrole")) {
      String user = "{\"name\":\"" + name + " Doe\",\"surname\":\"Doe\",\"surnamePosition\":\"last\","
          + "\"givenName\":\"Jane\",\"preferredName\":\"Jane\",\"identifier\":\"" + name + "\",\"userId\":\"u-"
          + name + "\",\"username\":\"" + name + "\",\"institution\":{\"identifier\":\"byu\",\"name\":\"BYU\"},"
          + "\"personalContact\":{\"email\":\"" + name + "@example.edu\"},\"lastUpdated\":\"2026-12-01T00:00:00Z\","
          + "\"roles\":" + (name.equals("jdoe") ? "[\"patron\"]" : "[]") + "}";
      // The Basic header that the username and password providers must send, built from the svc
      // account.
      String basic = "Basic " + Base64.getEncoder().encodeToString("svc:pw".getBytes(StandardCharsets.UTF_8));
      // These routes need a bearer token: the person service under /people and both v2 services.
      // The v2 institution route keys each user as institution:name.
      for (String path : List.of("/people/documents/" + name, "/v2/users/" + name, "/v2inst/users/byu:" + name)) {
        services.route("GET", path, r -> r.hasToken() ? Response.json(200, user) : Response.json(401, "{}"));
      }
      // These routes need the Basic header: the ccla and institution services configured with a
      // username and password.
      for (String path : List.of("/ccla/users/" + name, "/inst/users/byu:" + name)) {
        services.route("GET", path, r -> basic.equals(r.header("Authorization"))
            ? Response.json(200, user) : Response.json(401, "{}"));
      }
    }
  }

  @AfterAll
  static void stop() {
    if (keycloak != null) {
      // kc.sh is started through bash, so its descendant processes are destroyed before the bash
      // process itself.
      keycloak.descendants().forEach(ProcessHandle::destroy);
      keycloak.destroy();
    }
    if (services != null) {
      services.close();
    }
  }

  /** The person service provider's settings. */
  static Map<String, String> personService() {
    // The keys are the provider's config names. realmWith later wraps each value in a one-element
    // list.
    return Map.of("baseuri", services.uri("/people").toString(), "collection", "documents", "clientid", "kc",
        "clientsecret", "secret", "tokenuri", services.uri("/token").toString(), "delegateType",
        "CCLA Person Delegate");
  }

  /**
   * Each argument is a provider id with its settings. It reads services, which start has already
   * set.
   */
  static Stream<Arguments> providers() {
    String stub = services.uri("").toString();
    String token = services.uri("/token").toString();
    return Stream.of(
        Arguments.of("person-service", personService()),
        Arguments.of("ccla-user-service", Map.of("location", stub + "/ccla", "username", "svc", "password", "pw")),
        Arguments.of("institution-user-service", Map.of("location", stub + "/inst", "username", "svc",
            "password", "pw", "institution", "byu")),
        Arguments.of("v2-ccla-user-service", Map.of("location", stub + "/v2", "clientid", "kc",
            "clientsecret", "secret", "tokenuri", token)),
        Arguments.of("v2-institution-user-service", Map.of("location", stub + "/v2inst", "clientid", "kc",
            "clientsecret", "secret", "tokenuri", token, "institution", "byu")));
  }

  @ParameterizedTest
  @MethodSource("providers")
  void aUserOfTheServiceIsFoundHasItsAttributesAndRolesAndLogsInWithItsPassword(
      String providerId, Map<String, String> config) throws Exception {
    // The realm is named after the provider, so each parameterized run gets a realm of its own.
    String realm = providerId;
    String component = realmWith(realm, providerId, config);
    // A federated user's id has the form f:componentId:username, so this lookup goes through the
    // provider to the stub.
    JsonNode user = admin("GET", "/admin/realms/" + realm + "/users/f:" + component + ":jdoe", null).body;
    assertEquals("jdoe", user.path("username").asText());
    // The institution name comes back as a multi-valued attribute, and path(0) takes its first
    // value.
    assertEquals("BYU", user.path("attributes").path("institution.name").path(0).asText());
    assertEquals("jdoe@example.edu", user.path("email").asText());

    HttpResponse<String> login = login(realm, "jdoe", "pw");
    assertEquals(200, login.statusCode(), login.body());
    // The part of the JWT between the first and second dot holds the claims, encoded as URL-safe
    // base64.
    String payload = mapper.readTree(login.body()).path("access_token").asText().split("\\.")[1];
    JsonNode claims = mapper.readTree(Base64.getUrlDecoder().decode(payload));
    assertTrue(claims.path("realm_access").path("roles").toString().contains("\"patron\""), claims.toString());
    // A wrong password must be refused with 401 even though the user exists.
    assertEquals(401, login(realm, "jdoe", "wrong").statusCode());
  }

  @Test
  void anUnknownPersonIsRefused() throws Exception {
    // The stub has no route for nobody, so the lookup finds no one and the login is refused.
    String realm = "unknown";
    realmWith(realm, "person-service", personService());
    assertEquals(401, login(realm, "nobody", "pw").statusCode());
  }

  @Test
  void theRoleEnforcementAuthenticatorLetsOnlyUsersWithTheRoleThrough() throws Exception {
    String realm = "roles";
    realmWith(realm, "person-service", personService());
    String flows = "/admin/realms/" + realm + "/authentication/flows/";
    // Copies the built-in direct grant flow and adds the authenticator to the copy, so only this
    // realm's grant changes.
    admin("POST", flows + "direct%20grant/copy", Map.of("newName", "roles grant"));
    admin("POST", flows + "roles%20grant/executions/execution", Map.of("provider", "role-enforcement-authenticator"));
    // The added execution is found by its provider id, then made REQUIRED and given a config whose
    // role is patron.
    for (JsonNode execution : admin("GET", flows + "roles%20grant/executions", null).body) {
      if ("role-enforcement-authenticator".equals(execution.path("providerId").asText())) {
        admin("PUT", flows + "roles%20grant/executions", Map.of("id", execution.path("id").asText(),
            "requirement", "REQUIRED"));
        admin("POST", "/admin/realms/" + realm + "/authentication/executions/" + execution.path("id").asText()
            + "/config", Map.of("alias", "patrons", "config", Map.of("role", "patron")));
      }
    }
    // Points the realm's direct grant at the copied flow; until this step the authenticator is not
    // used.
    admin("PUT", "/admin/realms/" + realm, Map.of("directGrantFlow", "roles grant"));
    assertEquals(200, login(realm, "jdoe", "pw").statusCode());
    // the authenticator fails the flow without a challenge page, which a direct grant reports as an error
    HttpResponse<String> refused = login(realm, "nrole", "pw");
    // Only checks that the status is 400 or above and that no token is returned, not a specific
    // error code.
    assertTrue(refused.statusCode() >= 400 && !refused.body().contains("access_token"), refused.body());
  }

  /** Creates a realm with the role patron, a direct-grant client, the provider, and passwords. */
  private static String realmWith(String realm, String providerId, Map<String, String> config) throws Exception {
    // admin() asserts a status below 300, so reusing a realm name that already exists fails here.
    admin("POST", "/admin/realms", Map.of("realm", realm, "enabled", true));
    admin("POST", "/admin/realms/" + realm + "/roles", Map.of("name", "patron"));
    admin("POST", "/admin/realms/" + realm + "/clients", Map.of("clientId", "app", "publicClient", true,
        "directAccessGrantsEnabled", true));
    // Keycloak component config maps each key to a list of values.
    Map<String, List<String>> values = new java.util.HashMap<>();
    config.forEach((key, value) -> values.put(key, List.of(value)));
    Reply created = admin("POST", "/admin/realms/" + realm + "/components", Map.of("name", "users",
        "providerId", providerId, "providerType", "org.keycloak.storage.UserStorageProvider", "config", values));
    // The new component's id is the last segment of the Location header in the create reply.
    String component = created.location.substring(created.location.lastIndexOf('/') + 1);
    for (String name : List.of("jdoe", "nrole")) {
      // Passwords are set through the federated user id, and each reset must return 204.
      Reply reset = admin("PUT", "/admin/realms/" + realm + "/users/f:" + component + ":" + name + "/reset-password",
          Map.of("type", "password", "value", "pw", "temporary", false));
      assertEquals(204, reset.status);
    }
    return component;
  }

  /**
   * body is null when the response is empty, and location is null when there is no Location
   * header.
   */
  private record Reply(int status, JsonNode body, String location) {}

  private static Reply admin(String method, String path, Object body) throws Exception {
    // Gets a new token for every call, through the admin-cli password grant on the master realm.
    String token = mapper.readTree(post(base + "/realms/master/protocol/openid-connect/token",
        "grant_type=password&client_id=admin-cli&username=admin&password=admin").body()).path("access_token").asText();
    HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path))
        .header("Authorization", "Bearer " + token).header("Content-Type", "application/json")
        .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
            : HttpRequest.BodyPublishers.ofString(mapper.writeValueAsString(body)));
    HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
    // Any status of 300 or more fails the test, with the method, path, status and body in the
    // message.
    assertTrue(response.statusCode() < 300, method + " " + path + ": " + response.statusCode() + " " + response.body());
    return new Reply(response.statusCode(), response.body().isEmpty() ? null : mapper.readTree(response.body()),
        response.headers().firstValue("Location").orElse(null));
  }

  private static HttpResponse<String> login(String realm, String username, String password) throws Exception {
    // Only the password is URL-encoded; the usernames used here are plain letters.
    return post(base + "/realms/" + realm + "/protocol/openid-connect/token", "grant_type=password&client_id=app"
        + "&username=" + username + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8));
  }

  private static HttpResponse<String> post(String uri, String form) throws Exception {
    return http.send(HttpRequest.newBuilder(URI.create(uri)).header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
  }

  private static boolean isUp() {
    try {
      // Any connection error counts as not up, so the startup loop keeps waiting.
      return http.send(HttpRequest.newBuilder(URI.create(base + "/realms/master")).build(),
          HttpResponse.BodyHandlers.discarding()).statusCode() == 200;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Runs kc.sh in the server directory, with stdout and stderr appended to target/keycloak.log.
   * The environment variables create the master admin account that admin() logs in with.
   */
  private static Process kc(Path home, String... args) throws Exception {
    List<String> command = new java.util.ArrayList<>(List.of("bash", "bin/kc.sh"));
    command.addAll(List.of(args));
    ProcessBuilder builder = new ProcessBuilder(command).directory(home.toFile()).redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.appendTo(Path.of("target/keycloak.log").toFile()));
    builder.environment().put("KEYCLOAK_ADMIN", "admin");
    builder.environment().put("KEYCLOAK_ADMIN_PASSWORD", "admin");
    return builder.start();
  }
}

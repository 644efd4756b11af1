/*
 * Stand-in for the outside web services the clients call (an OAuth2 token endpoint and the routes
 * of identity, ILLiad, ILSWS, SymWS, person and Dacapo services), which can't be had here. It
 * listens on 127.0.0.1 only and answers from the data each test gives it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * A small HTTP server on 127.0.0.1. {@code POST /token} issues client-credentials tokens to the
 * clients registered with {@link #client}; other routes answer with what the test's handler makes
 * of each request.
 */
public class StubServer implements AutoCloseable {

  /** A request as the handler sees it. */
  public static final class Request {
    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, List<String>> headers;
    public final String body;
    private final StubServer server;

    private Request(StubServer server, HttpExchange exchange) throws IOException {
      this.server = server;
      this.method = exchange.getRequestMethod();
      this.path = exchange.getRequestURI().getPath();
      this.query = StubServer.form(exchange.getRequestURI().getRawQuery());
      this.headers = exchange.getRequestHeaders();
      this.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** @return the first value of a header (case-insensitive), or null */
    public String header(String name) {
      List<String> values = headers.get(name);
      return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** @return whether the request carries a bearer token this server issued */
    public boolean hasToken() {
      String auth = header("Authorization");
      return auth != null && auth.startsWith("Bearer ") && server.tokens.contains(auth.substring(7));
    }

    /** @return the form fields of an urlencoded body */
    public Map<String, String> form() {
      return StubServer.form(body);
    }
  }

  /** A response: status, content type and body. */
  public static final class Response {
    public final int status;
    public final String contentType;
    public final String body;

    public Response(int status, String contentType, String body) {
      this.status = status;
      this.contentType = contentType;
      this.body = body;
    }

    public static Response json(int status, String body) {
      return new Response(status, "application/json", body);
    }

    public static Response xml(int status, String body) {
      return new Response(status, "application/xml", body);
    }
  }

  private final HttpServer server;
  private final Map<String, String> clients = new ConcurrentHashMap<>();
  private final Set<String> tokens = ConcurrentHashMap.newKeySet();
  private final Map<String, Function<Request, Response>> routes = new ConcurrentHashMap<>();
  /** Every request received, in order. */
  public final List<Request> requests = new CopyOnWriteArrayList<>();
  private int expiresIn = 300;

  /** Starts the server on a free port of 127.0.0.1. */
  public StubServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  /** @return the address of a path on this server */
  public URI uri(String path) {
    return URI.create("http://127.0.0.1:" + server.getAddress().getPort() + path);
  }

  /** Lets a client get tokens from {@code POST /token}. */
  public StubServer client(String clientId, String clientSecret) {
    clients.put(clientId, clientSecret);
    return this;
  }

  /** Sets the lifetime, in seconds, of the tokens issued from now on. */
  public StubServer expiresIn(int seconds) {
    expiresIn = seconds;
    return this;
  }

  /** @return how many tokens were issued */
  public int tokensIssued() {
    return tokens.size();
  }

  /** Answers requests of a method to a path (query not included; a trailing slash is ignored). */
  public StubServer route(String method, String path, Function<Request, Response> handler) {
    routes.put(method + " " + path.replaceAll("(.)/$", "$1"), handler);
    return this;
  }

  private void handle(HttpExchange exchange) throws IOException {
    Response response;
    try {
      Request request = new Request(this, exchange);
      requests.add(request);
      Function<Request, Response> handler =
          routes.get(request.method + " " + request.path.replaceAll("(.)/$", "$1"));
      if ("POST /token".equals(request.method + " " + request.path) && handler == null) {
        response = token(request);
      } else if (handler == null) {
        response = Response.json(404, "{\"error\":\"no route " + request.path + "\"}");
      } else {
        response = handler.apply(request);
      }
    } catch (RuntimeException e) {
      response = Response.json(500, "{\"error\":\"" + e + "\"}");
    }
    byte[] body = response.body == null ? new byte[0] : response.body.getBytes(StandardCharsets.UTF_8);
    if (response.contentType != null) {
      exchange.getResponseHeaders().add("Content-Type", response.contentType);
    }
    exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private Response token(Request request) {
    String id = request.form().get("client_id");
    String secret = request.form().get("client_secret");
    String auth = request.header("Authorization");
    if (auth != null && auth.startsWith("Basic ")) {
      String[] pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8)
          .split(":", 2);
      id = pair[0];
      secret = pair.length > 1 ? pair[1] : null;
    }
    if (!"client_credentials".equals(request.form().get("grant_type"))
        || id == null || !clients.containsKey(id) || !clients.get(id).equals(secret)) {
      return Response.json(401, "{\"error\":\"invalid_client\"}");
    }
    String token = UUID.randomUUID().toString();
    tokens.add(token);
    return Response.json(200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\","
        + "\"expires_in\":" + expiresIn + "}");
  }

  private static Map<String, String> form(String text) {
    Map<String, String> fields = new ConcurrentHashMap<>();
    if (text != null && !text.isEmpty()) {
      for (String pair : text.split("&")) {
        String[] kv = pair.split("=", 2);
        fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
      }
    }
    return fields;
  }

  @Override
  public void close() {
    server.stop(0);
  }
}

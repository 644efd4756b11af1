package edu.byu.hbll.witness.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;
import java.net.URI;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.junit.jupiter.api.Test;

/** Http against a JAX-RS resource served by Jersey on 127.0.0.1. */
class HttpTest {

  @Path("books")
  public static class Books {
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String list() {
      return "[{\"id\":1}]";
    }

    @POST
    @Produces(MediaType.TEXT_PLAIN)
    public String add(String body) {
      return "added " + body;
    }
  }

  @Test
  void readsJsonAndTextResponses() {
    HttpServer server = JdkHttpServerFactory.createHttpServer(URI.create("http://127.0.0.1:0/"),
        new ResourceConfig(Books.class));
    try {
      Http http = new Http("http://127.0.0.1:" + server.getAddress().getPort());
      JsonNode list = http.get("/books");
      assertEquals(200, list.path("status").asInt());
      assertEquals(1, list.path("entity").get(0).path("id").asInt());
      assertEquals("added Dune", http.post("/books", "Dune").path("entity").asText());
      assertEquals(404, http.get("/none").path("status").asInt());
    } finally {
      server.stop(0);
    }
  }
}

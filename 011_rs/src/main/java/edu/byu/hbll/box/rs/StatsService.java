/*
 * Returns the processing statistics of one source as JSON. It resolves the source name through the
 * registry, reads the benchmark data from that source's document processor, and writes each entry
 * under a "direct" object, keyed by the entry's name.
 */
package edu.byu.hbll.box.rs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.core.Registry;
import edu.byu.hbll.stats.time.Benchmark;

import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processing statistics REST service.
 */
@Path("/box/{sourceName:([^/]+)?}{x:/?}stats")
public class StatsService {

  static final Logger logger = LoggerFactory.getLogger(StatsService.class);

  private ObjectMapper mapper = new ObjectMapper();

  @Inject private Registry registry;

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String reprocess(
      @PathParam("sourceName") String sourceName, @Context UriInfo uriInfo) {

    logger.debug("{}", uriInfo.getRequestUri());

    // Unlike DocumentService, this code does not catch an exception from verifySource here.
    String finalSourceName = registry.verifySource(sourceName);

    Map<String, Benchmark.Data> stats = registry.getDocumentProcessor(finalSourceName).getStats();

    ObjectNode response = mapper.createObjectNode();

    // with("direct") creates the object on first use and reuses it after that, and an empty stats
    // map leaves the response as {}.
    stats.entrySet().stream()
        .forEach(e -> response.with("direct").set(e.getKey(), mapper.valueToTree(e.getValue())));

    return response.toString();
  }
}

/*
 * Requests statistics from the "statistics" endpoint under the configured root with a single HTTP
 * GET, through one JAX-RS client shared by all instances. The request object is flattened into
 * query parameters. A 200 response body is read as a StatisticsRepresentation, while any other
 * status throws DacapoClientException.
 */
package edu.byu.hbll.dacapo.client;

import edu.byu.hbll.dacapo.common.statistics.DisplayStatisticsRequest;
import edu.byu.hbll.dacapo.common.statistics.StatisticsRepresentation;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class StatisticsClient {

  public static final String SERVICE_ENDPOINT = "statistics";

  private static final Client CLIENT = ClientBuilder.newClient();
  private DacapoClientConfig config;

  /** Create a new statistics client. */
  public StatisticsClient(DacapoClientConfig config) {
    this.config = config;
  }

  public StatisticsRepresentation get(DisplayStatisticsRequest request)
      throws DacapoClientException {
    // includeAliases is always sent, whatever its value; the remaining filters appear only when
    // their list is non-empty or their Optional is present.
    UriBuilder uriBuilder =
        UriBuilder.fromUri(config.getRootUri())
            .path(SERVICE_ENDPOINT)
            .queryParam("includeAliases", request.getIncludeAliases());

    // Each action becomes its own repeated "action" parameter, e.g. [view, checkout] gives
    // action=view&action=checkout; an empty list sends none.
    if (!request.getActions().isEmpty()) {
      uriBuilder.queryParam("action", request.getActions().toArray());
    }

    if (!request.getItemIds().isEmpty()) {
      uriBuilder.queryParam("itemId", request.getItemIds().toArray());
    }

    request
        .getAggregation()
        .ifPresent(aggregation -> uriBuilder.queryParam("aggregation", aggregation));

    request
        .getTimestampStart()
        .ifPresent(timestampStart -> uriBuilder.queryParam("timestampStart", timestampStart));

    request
        .getTimestampEnd()
        .ifPresent(timestampEnd -> uriBuilder.queryParam("timestampEnd", timestampEnd));

    URI uri = uriBuilder.build();

    Response response = CLIENT.target(uri).request().get();

    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new DacapoClientException(uri, response);
    }

    return response.readEntity(StatisticsRepresentation.class);
  }
}

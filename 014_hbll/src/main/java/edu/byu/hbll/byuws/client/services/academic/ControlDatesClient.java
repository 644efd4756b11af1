package edu.byu.hbll.byuws.client.services.academic;

import static edu.byu.hbll.byuws.client.ByuwsClient.OBJECT_MAPPER;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.byuws.client.ByuwsClient;
import edu.byu.hbll.byuws.client.ByuwsClientException;
import edu.byu.hbll.byuws.client.Streams;
import edu.byu.hbll.byuws.client.model.academic.ControlDates;
import edu.byu.hbll.byuws.client.model.academic.ControlDates.Type;
import edu.byu.hbll.byuws.client.model.academic.Semester;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/** Client for the ControlDatesWS web service. */
public class ControlDatesClient {

  private static final String PATHPARAM_SCOPE = "scope";
  private static final String PATHPARAM_DATE_TYPES = "date_types";
  private static final String PATHPARAM_AS_OF = "as_of";

  private static final String SERVICE_PATH =
      "domains/legacy/academic/controls/controldatesws/v1/{scope}";
  private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd");

  private ByuwsClient client;

  public ControlDatesClient(ByuwsClient client) {
    this.client = client;
  }

  /**
   * Queries the ControlDatesWS service as of the given date.
   *
   * @param date date to query as of
   * @param controlDateTypes types of control dates to retrieve
   * @return list of control date objects
   * @throws ByuwsClientException on error
   */
  public List<ControlDates> controlDates(LocalDate date, Type... controlDateTypes)
      throws ByuwsClientException {

    // The URI has three segments after the version: scope, then the as-of value, then the type
    // list. The order of the two path() calls fixes that order. The date is written as a
    // four-digit year, two-digit month and two-digit day with no separators.
    URI endpoint =
        UriBuilder.fromUri(SERVICE_PATH)
            .path("/{" + PATHPARAM_AS_OF + "}")
            .path("/{" + PATHPARAM_DATE_TYPES + "}")
            .resolveTemplate(PATHPARAM_SCOPE, "asofdate")
            .resolveTemplate(PATHPARAM_AS_OF, DATE_TIME_FORMATTER.format(date))
            .resolveTemplate(PATHPARAM_DATE_TYPES, join(controlDateTypes))
            .build();

    return invokeAndParseResponse(endpoint);
  }

  /**
   * Queries the ControlDatesWS service for the given semester.
   *
   * @param semester Semester for which to fetch control dates
   * @param controlDateTypes Types of control dates to retrieve
   * @return List of control date objects
   * @throws ByuwsClientException on error
   */
  public List<ControlDates> controlDates(Semester semester, Type... controlDateTypes)
      throws ByuwsClientException {

    // This reuses the as-of placeholder for the semester code. With the "yearterm" scope, the
    // service reads the middle segment as a semester rather than a date.
    URI endpoint =
        UriBuilder.fromUri(SERVICE_PATH)
            .path("/{" + PATHPARAM_AS_OF + "}")
            .path("/{" + PATHPARAM_DATE_TYPES + "}")
            .resolveTemplate(PATHPARAM_SCOPE, "yearterm")
            .resolveTemplate(PATHPARAM_AS_OF, semester.code())
            .resolveTemplate(PATHPARAM_DATE_TYPES, join(controlDateTypes))
            .build();

    return invokeAndParseResponse(endpoint);
  }

  /**
   * Queries the ControlDatesWS service as of the current date.
   *
   * @param controlDateTypes types of control dates to retrieve
   * @return list of control date objects
   * @throws ByuwsClientException on error
   */
  public List<ControlDates> currentControlDates(Type... controlDateTypes)
      throws ByuwsClientException {
    // "Today" is taken in the provider's timezone, not the JVM default. Near midnight the two can
    // fall on different days, and the provider's day is the one sent.
    return controlDates(LocalDate.now(client.getProviderTimezone()), controlDateTypes);
  }

  /**
   * Joins {@link ControlDates.Type}s into a comma-separated string.
   *
   * @param controlDateTypes types to join
   * @return joined types
   */
  private String join(Type... controlDateTypes) {
    // Each type is written with its toString and joined with commas. If no types are given, the
    // result is an empty string and the final path segment is empty.
    return Stream.of(controlDateTypes).map(Object::toString).collect(Collectors.joining(","));
  }

  /**
   * Invokes the service and parses the response.
   *
   * @param endpoint the URI for the requested endpoint
   * @return list of control date objects
   * @throws ByuwsClientException on error
   */
  private List<ControlDates> invokeAndParseResponse(URI endpoint) throws ByuwsClientException {

    Response response = client.get(endpoint).invoke();

    JsonNode json;
    try {
      json = OBJECT_MAPPER.readTree(response.readEntity(String.class));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }

    // path() never returns null, so a missing wrapper key cannot cause a NullPointerException
    // here. Each element of date_list becomes one ControlDates, in the service's order.
    return Streams.of(json.path("ControlDatesWSService").path("response").path("date_list"))
        .map(node -> {
          try {
            return OBJECT_MAPPER.treeToValue(node, ControlDates.class);
          } catch (IOException e) {
            throw new UncheckedIOException(e);
          }
        })
        .collect(Collectors.toList());
  }
}

/*
 * Looks up academic control dates from one service path. Its scope segment selects either a
 * calendar date or a semester code, and the requested date types are joined into the last segment.
 * The date lookup, the semester lookup and the today variant (which delegates to the date lookup)
 * each build a URI. They share one helper that calls the service and maps each entry of the
 * date_list array to a ControlDates object.
 */
package edu.byu.hbll.byuws.client.services.academic;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.byuws.client.ByuwsClient;
import edu.byu.hbll.byuws.client.ByuwsClientException;
import edu.byu.hbll.misc.Streams;
import edu.byu.hbll.byuws.model.academic.ControlDates;
import edu.byu.hbll.byuws.model.academic.Semester;

import java.net.URI;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class ControlDatesClient {
  private static final String PATHPARAM_SCOPE = "scope";
  private static final String PATHPARAM_DATE_TYPES = "date_types";
  private static final String PATHPARAM_AS_OF = "as_of";

  private static final String SERVICE_PATH =
      "domains/legacy/academic/controls/controldatesws/v1/{scope}/{as_of}/{date_types}";

  /**
   * Dates become eight digits, year then month then day, with no separators, for the as_of
   * segment.
   */
  private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd");

  private final ByuwsClient client;

  /**
   * Maps each type through toString and joins the results with commas, so two types yield their
   * two names separated by a single comma in one path segment.
   */
  private static String join(ControlDates.Type... controlDateTypes) {
    return Stream.of(controlDateTypes).map(ControlDates.Type::toString).collect(Collectors.joining(","));
  }

  public ControlDatesClient(ByuwsClient client) {
    this.client = Objects.requireNonNull(client);
  }

  /** Returns the control dates for the provided date. */
  public List<ControlDates> controlDates(LocalDate date, ControlDates.Type... types)
      throws ByuwsClientException {
    URI endpoint =
        UriBuilder.fromUri(SERVICE_PATH)
            .resolveTemplate(PATHPARAM_SCOPE, "asofdate")
            .resolveTemplate(PATHPARAM_AS_OF, DATE_TIME_FORMATTER.format(date))
            .resolveTemplate(PATHPARAM_DATE_TYPES, join(types))
            .build();

    return invokeAndParseResponse(endpoint);
  }

  /** Returns the control dates for the provided semester. */
  public List<ControlDates> controlDates(Semester semester, ControlDates.Type... types)
      throws ByuwsClientException {
    URI endpoint =
        UriBuilder.fromUri(SERVICE_PATH)
            .resolveTemplate(PATHPARAM_SCOPE, "yearterm")
            .resolveTemplate(PATHPARAM_AS_OF, semester.getCode())
            .resolveTemplate(PATHPARAM_DATE_TYPES, join(types))
            .build();

    return invokeAndParseResponse(endpoint);
  }

  /**
   * Returns the control dates for "today".
   *
   * <p>"Today" is determined using {@link ByuwsClient#getProviderTimezone()}.
   */
  public List<ControlDates> currentControlDates(ControlDates.Type... types) throws ByuwsClientException {
    // Takes today's date in the provider's zone rather than the JVM default zone, so near midnight
    // the request follows the provider's calendar.
    return controlDates(LocalDate.now(client.getProviderTimezone()), types);
  }

  private List<ControlDates> invokeAndParseResponse(URI endpoint) throws ByuwsClientException {
    Response response = client.get(endpoint).invoke();
    JsonNode json = ByuwsClient.OBJECT_MAPPER.readTree(response.readEntity(String.class));

    // Each element under date_list is converted with treeToValue into a ControlDates, in the order
    // the stream yields them; the path chain avoids null when a level is absent.
    return Streams.of(json.path("ControlDatesWSService").path("response").path("date_list"))
        .map(node -> ByuwsClient.OBJECT_MAPPER.treeToValue(node, ControlDates.class))
        .collect(Collectors.toList());
  }
}

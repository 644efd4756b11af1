package edu.byu.hbll.byuws.client.services.academic;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.byuws.client.ByuwsClient;
import edu.byu.hbll.byuws.client.ByuwsClientException;
import edu.byu.hbll.byuws.model.academic.EnrollmentResponse;
import edu.byu.hbll.byuws.model.academic.Semester;
import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;

import java.util.Objects;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class EnrollmentClient {

  private static final String PATHPARAM_IDENTIFIER_TYPE = "identifierType";
  private static final String PATHPARAM_IDENTIFIER = "identifier";

  private static final String QUERYPARAM_YEAR_TERM = "yearTerm";

  private static final String SERVICE_PATH =
      "domains/legacy/academic/registration/enrollment/v1/bothschedules/{identifierType}/{identifier}";
  private static final String ID_TYPE_PERSON_ID = "personid";
  private static final String ID_TYPE_BYU_ID = "byuid";

  private static final String ID_TYPE_NET_ID = "netid";

  /**
   * This mapper binds the typed results, while the raw tree still comes from
   * ByuwsClient.OBJECT_MAPPER.
   */
  private static final UncheckedObjectMapper MAPPER = ObjectMapperFactory.newDefault();

  private final ByuwsClient client;

  /** Constructs an EnrollmentService client from the parent client. */
  public EnrollmentClient(ByuwsClient client) {
    this.client = Objects.requireNonNull(client);
  }

  /**
   * Returns the course schedule for the given person ID and semesters of interest.
   *
   * @param personId the person ID of interest
   * @param semesters the semester(s) of interest
   * @return the course schedule for the given person and semesters
   * @throws ByuwsClientException if the service call fails
   */
  public EnrollmentResponse courseScheduleForPersonId(String personId, Semester... semesters)
      throws ByuwsClientException {
    JsonNode node = getCourseSchedule(ID_TYPE_PERSON_ID, personId, semesters);
    // The node is written back to text so that MAPPER's own settings govern binding into
    // EnrollmentResponse. The other two lookups do the same.
    return MAPPER.readValue(node.toString(), EnrollmentResponse.class);
  }

  /**
   * Returns the course schedule for the given BYU ID and semesters of interest.
   *
   * @param byuId the BYU ID of interest
   * @param semesters the semester(s) of interest
   * @return the course schedule for the given person and semesters
   * @throws ByuwsClientException if the service call fails
   */
  public EnrollmentResponse courseScheduleForByuId(String byuId, Semester... semesters)
      throws ByuwsClientException {
    JsonNode node = getCourseSchedule(ID_TYPE_BYU_ID, byuId, semesters);
    return MAPPER.readValue(node.toString(), EnrollmentResponse.class);
  }

  /**
   * Returns the course schedule for the given NetID and semesters of interest.
   *
   * @param netId the NetID of interest
   * @param semesters the semester(s) of interest
   * @return the course schedule for the given person and semesters
   * @throws ByuwsClientException if the service call fails
   */
  public EnrollmentResponse courseScheduleForNetId(String netId, Semester... semesters)
      throws ByuwsClientException {
    JsonNode node = getCourseSchedule(ID_TYPE_NET_ID, netId, semesters);
    return MAPPER.readValue(node.toString(), EnrollmentResponse.class);
  }

  /**
   * Returns a JsonNode containing the EnrollmentService response for the given identifier type and
   * semesters of interest.
   *
   * @param identifierType the identifier type (eg. "netid")
   * @param identifier the identifier (eg. "alice")
   * @param semesters the semester(s) of interest
   * @return the EnrollmentService.response portion of the response
   */
  private JsonNode getCourseSchedule(
      String identifierType, String identifier, Semester... semesters) throws ByuwsClientException {
    // All checks run before the URI is built, so bad input never reaches the service. A null
    // identifier throws NullPointerException and an empty one throws IllegalArgumentException. A
    // null semesters array fails on length.
    Objects.requireNonNull(identifier, "identifier cannot be null");
    if (identifier.isEmpty()) {
      throw new IllegalArgumentException("person identifier cannot be empty");
    }
    if (semesters.length < 1) {
      throw new IllegalArgumentException("at least one semester must be specified");
    }

    UriBuilder endpoint =
        UriBuilder.fromUri(SERVICE_PATH)
            .resolveTemplate(PATHPARAM_IDENTIFIER_TYPE, identifierType)
            .resolveTemplate(PATHPARAM_IDENTIFIER, identifier)
            .queryParam("numYearTerms", semesters.length);

    // Each semester adds a repeated yearTerm parameter in argument order. For example, two
    // semesters give numYearTerms=2 and two yearTerm values.
    for (Semester semester : semesters) {
      endpoint.queryParam(QUERYPARAM_YEAR_TERM, semester.getCode());
    }

    Response response = client.get(endpoint.build()).invoke();

    JsonNode json =
        ByuwsClient.OBJECT_MAPPER
            .readTree(response.readEntity(String.class))
            .path("EnrollmentService")
            .path("response");
    return json;
  }
}

/*
 * Writes a CloudEvent with the CloudEvents Kafka serializer and reads it back with
 * PersonEventDeserializer. The event type carries the schema name, with an optional action after a
 * hyphen. The JSON data supplies the library id and update time.
 */
package edu.byu.hbll.person.client.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.cloudevents.core.builder.CloudEventBuilder;
import io.cloudevents.kafka.CloudEventSerializer;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.apache.kafka.common.header.Headers;
import org.apache.kafka.common.header.internals.RecordHeaders;
import org.junit.jupiter.api.Test;

class PersonEventDeserializerTest {

  private final PersonEventDeserializer deserializer = new PersonEventDeserializer();

  private PersonEvent read(String type) {
    Headers headers = new RecordHeaders();
    CloudEventSerializer serializer = new CloudEventSerializer();
    // The serializer must be configured before use; an empty map and false (not a key) keep its
    // defaults.
    serializer.configure(Map.of(), false);
    // The serializer puts the event's attributes in the headers and returns only the data, so the
    // same headers object is passed to deserialize.
    byte[] data = serializer.serialize("person", headers, CloudEventBuilder.v1()
        .withId("1").withSource(URI.create("/person")).withType(type)
        .withDataContentType("application/json")
        .withData("{\"library_id\":\"L1\",\"updated_at\":\"2026-12-01T10:00:00Z\"}"
            .getBytes(StandardCharsets.UTF_8))
        .build());
    return deserializer.deserialize("person", headers, data);
  }

  @Test
  void readsTheSchemaAndActionFromTheTypeAndTheDataFromThePayload() {
    // The part after the prefix, "person_summary-update", gives the schema PERSON_SUMMARY and the
    // action "update"; "roles" alone has no action.
    PersonEvent event = read("edu.byu.hbll.person.v2.person_summary-update");
    assertEquals(PersonEvent.SchemaName.PERSON_SUMMARY, event.getSchemaName());
    assertEquals("update", event.getActionType().get());
    assertEquals("L1", event.getLibraryId().get());
    assertEquals(2026, event.getUpdatedAt().getYear());
    assertEquals(PersonEvent.SchemaName.ROLES, read("edu.byu.hbll.person.v2.roles").getSchemaName());
  }

  @Test
  void refusesAnotherTypeAndAnUnknownSchema() {
    // A type outside the prefix is refused, and so is an unknown schema name such as "roles_x".
    assertThrows(RuntimeException.class, () -> read("org.example.other"));
    assertThrows(IllegalArgumentException.class, () -> read("edu.byu.hbll.person.v2.roles_x"));
  }
}

/*
 * Turns Kafka record bytes and headers into PersonEvent objects. The CloudEvents Kafka
 * deserializer first builds a CloudEvent, then PersonEvent.from maps its data with this class's
 * mapper and reads the schema and action from the event type.
 */
package edu.byu.hbll.person.client.events;

import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;

import io.cloudevents.CloudEvent;
import io.cloudevents.kafka.CloudEventDeserializer;

import java.util.Map;

import org.apache.kafka.common.header.Headers;
import org.apache.kafka.common.serialization.Deserializer;

/**
 * A custom CloudEvent deserializer which turns CloudEvent payloads into PersonEvent objects.
 */
public class PersonEventDeserializer implements Deserializer<PersonEvent> {

  private CloudEventDeserializer cloudEventDeserializer = new CloudEventDeserializer();

  private UncheckedObjectMapper mapper = ObjectMapperFactory.newUnchecked();

  @Override
  public void configure(Map<String, ?> configs, boolean isKey) {
    // Forwarded so the wrapped deserializer is set up from the consumer's configuration.
    cloudEventDeserializer.configure(configs, isKey);
  }

  @Override
  public PersonEvent deserialize(String topic, byte[] data) {
    // The wrapped CloudEvent deserializer is called with the record headers, so the overload
    // without headers refuses instead.
    throw new UnsupportedOperationException("PersonEventDeserializer supports only the signature "
        + "deserialize(String, Headers, byte[])");
  }

  @Override
  public PersonEvent deserialize(String topic, Headers headers, byte[] data) {
    CloudEvent cloudEvent = this.cloudEventDeserializer.deserialize(topic, headers, data);
    // Fails with a RuntimeException if the type does not match the person pattern, or with an
    // IllegalArgumentException if the matched schema name is not a SchemaName constant.
    return PersonEvent.from(cloudEvent, this.mapper);
  }
}

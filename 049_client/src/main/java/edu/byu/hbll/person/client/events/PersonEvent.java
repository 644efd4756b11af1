package edu.byu.hbll.person.client.events;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.cloudevents.CloudEvent;
import io.cloudevents.core.CloudEventUtils;
import io.cloudevents.core.data.PojoCloudEventData;
import io.cloudevents.jackson.PojoCloudEventDataMapper;

import java.time.OffsetDateTime;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Data;

import org.springframework.lang.NonNull;

/**
 * Data contained in a tracking event that is sent to Kafka when changes are made to a person
 * record.
 */
@Data
public class PersonEvent {

    /**
     * A regex pattern for the CE Type which defines a person data change event.
     */
    private static final Pattern CE_TYPE_REGEX =
            Pattern.compile(
                    "edu\\.byu\\.hbll\\.person\\.v2\\.(?<schemaName>[a-z_]+)(-(?<actionType>[a-z]+))?");

    /**
     * The top level schema names.
     */
    public enum SchemaName {
        /**
         * Each JSON name equals the constant's value string.
         */
        @JsonProperty("identity")
        IDENTITY("identity"),

        @JsonProperty("person_summary")
        PERSON_SUMMARY("person_summary"),

        @JsonProperty("employment_summary")
        EMPLOYMENT_SUMMARY("employment_summary"),

        @JsonProperty("contact_summary")
        CONTACT_SUMMARY("contact_summary"),

        @JsonProperty("roles")
        ROLES("roles"),

        @JsonProperty("groups")
        GROUPS("groups"),

        @JsonProperty("independent_study")
        INDEPENDENT_STUDY("independent_study");

        @NonNull
        private final String value;

        private SchemaName(@NonNull String value) {
            this.value = value;
        }

        @NonNull
        public String value() {
            return this.value;
        }
    }

    /**
     * Creates a new PersonEvent from a CloudEvent.
     *
     * @param cloudEvent the event to convert
     * @param mapper     the mapper to use
     * @return the new PersonEvent
     */
    public static PersonEvent from(CloudEvent cloudEvent, ObjectMapper mapper) {
        PojoCloudEventData<PersonEvent> eventData =
                CloudEventUtils.mapData(cloudEvent, PojoCloudEventDataMapper.from(mapper,
                        PersonEvent.class));
        // Schema name and action type are set from the CE type after mapping, so they override any
        // values the payload carried.
        PersonEvent event = eventData.getValue();

        // Use regex to check event type and extract the schema and action names if possible.
        Matcher m = CE_TYPE_REGEX.matcher(cloudEvent.getType());
        // matches() requires the whole type string to fit the pattern, so extra prefixes or
        // suffixes are rejected.
        if (!m.matches()) {
            throw new RuntimeException("Invalid event type: " + cloudEvent.getType());
        }
        // Throws IllegalArgumentException when the regex matches but the name is not a constant,
        // e.g. "roles_x". Upper-casing works because each constant name is its value in capitals:
        // "edu.byu.hbll.person.v2.person_summary-update" gives PERSON_SUMMARY with action
        // "update".
        event.setSchemaName(SchemaName.valueOf(m.group("schemaName").toUpperCase(Locale.ROOT)));
        // Null when the type has no "-action" suffix; getActionType wraps it as empty.
        event.setActionType(m.group("actionType"));
        return event;
    }

    private SchemaName schemaName;

    private String actionType;

    @JsonProperty("library_id")
    private String libraryId;

    @JsonProperty("updated_at")
    private OffsetDateTime updatedAt;

    /**
     * Get the actionType.
     *
     * @return the actionType or empty if it is not present
     */
    public Optional<String> getActionType() {
        return Optional.ofNullable(this.actionType);
    }

    /**
     * Get the libraryId.
     *
     * @return the libraryId or empty if it is not present
     */
    public Optional<String> getLibraryId() {
        return Optional.ofNullable(this.libraryId);
    }
}

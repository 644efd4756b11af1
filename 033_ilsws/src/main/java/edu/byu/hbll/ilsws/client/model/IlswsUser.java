/*
 * Maps an ILSWS patron record to and from JSON with a hand-written serializer and deserializer,
 * because the wire shape puts the key and resource at the top and nests every other value under a
 * "fields" object. The serializer sends each value through a JsonGeneratorProxy built with the
 * user's suppressNulls flag. The deserializer walks the parsed tree with path(), so parts that are
 * absent read as null instead of failing. Up to three addresses are held by number, 1 to 3, and
 * both directions loop over the same array length.
 */
package edu.byu.hbll.ilsws.client.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import edu.byu.hbll.ilsws.client.IlswsAddress;
import edu.byu.hbll.ilsws.client.JsonGeneratorProxy;
import java.io.IOException;

/** An ILSWS patron ({@code /user/patron}) with its addresses. */
@JsonSerialize(using = IlswsUser.Serializer.class)
@JsonDeserialize(using = IlswsUser.Deserializer.class)
public final class IlswsUser {

    private String key;
    private String barcode;
    private String alternateId;
    private String firstName;
    private String lastName;
    private String profile;
    private String preferredAddress;
    /**
     * Slot i holds address i+1. getAddress and setAddress shift the number down by one, so any
     * number outside 1 to 3 throws ArrayIndexOutOfBoundsException.
     */
    private final IlswsAddress[] addresses = new IlswsAddress[3];
    /**
     * Never written to the JSON and never set by the deserializer, so a user that was read from
     * JSON starts with false.
     */
    private boolean suppressNulls;

    /**
     * Only affects how this user is serialized: when set, fields without a value are left out.
     */
    public IlswsUser suppressNulls(final boolean suppressNulls) {
        // Returns this, so the flag can be set in the same expression that hands the user on for
        // serialization.
        this.suppressNulls = suppressNulls;
        return this;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public String getBarcode() {
        return this.barcode;
    }

    public void setBarcode(final String barcode) {
        this.barcode = barcode;
    }

    public String getAlternateId() {
        return this.alternateId;
    }

    public void setAlternateId(final String alternateId) {
        this.alternateId = alternateId;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public String getProfile() {
        return this.profile;
    }

    public void setProfile(final String profile) {
        this.profile = profile;
    }

    public String getPreferredAddress() {
        return this.preferredAddress;
    }

    public void setPreferredAddress(final String preferredAddress) {
        this.preferredAddress = preferredAddress;
    }

    /** @return address 1, 2 or 3, or null */
    public IlswsAddress getAddress(final int number) {
        // Number 1 reads index 0. A slot that was never set, or an address that was absent from
        // the JSON that was read, gives null.
        return this.addresses[number - 1];
    }

    public void setAddress(final int number, final IlswsAddress address) {
        this.addresses[number - 1] = address;
    }

    /** The serializer for this object. */
    static class Serializer extends JsonSerializer<IlswsUser> {

        @Override
        public void serialize(final IlswsUser user, final JsonGenerator gen,
                final SerializerProvider ser) throws IOException {
            // The proxy gets the flag once here, so every field written through it follows the
            // same null rule. Object starts and ends go straight to gen, so the structure is
            // always complete.
            final JsonGeneratorProxy genProxy = new JsonGeneratorProxy(gen, user.suppressNulls);
            gen.writeStartObject();
            genProxy.writeStringField("resource", "/user/patron");
            genProxy.writeStringField("key", user.key);
            // Opened on gen directly, so the "fields" object is written even when every value
            // inside it is null and left out.
            gen.writeObjectFieldStart("fields");
            genProxy.writeStringField("barcode", user.barcode);
            genProxy.writeStringField("alternateID", user.alternateId);
            genProxy.writeStringField("firstName", user.firstName);
            genProxy.writeStringField("lastName", user.lastName);
            // The profile goes out as a resource reference under /policy/userProfile, which is why
            // the deserializer reads it back from profile.key.
            genProxy.writeResource("profile", "/policy/userProfile", user.profile);
            genProxy.writeStringField("preferredAddress", user.preferredAddress);
            // Runs for numbers 1, 2 and 3. An unset slot is passed as null, and the proxy decides
            // whether it appears.
            for (int i = 1; i <= user.addresses.length; i++) {
                genProxy.writePatronAddress(i, user.getAddress(i));
            }
            // The first call closes "fields" and the second closes the top-level object.
            gen.writeEndObject();
            gen.writeEndObject();
        }
    }

    /** The deserializer for this object. */
    static final class Deserializer extends JsonDeserializer<IlswsUser> {

        @Override
        public IlswsUser deserialize(final JsonParser parser, final DeserializationContext context)
                throws IOException {
            // Reading the whole tree first lets each value be found by its path, whatever order
            // ILSWS sends the fields in.
            final JsonNode root = parser.readValueAsTree();
            final JsonNode fields = root.path("fields");
            final IlswsUser user = new IlswsUser();
            // path() returns a missing node rather than null, and asText(null) turns a missing
            // value into null. A record with no key, or with no "fields" at all, still yields a
            // user.
            user.key = root.path("key").asText(null);
            user.barcode = fields.path("barcode").asText(null);
            user.alternateId = fields.path("alternateID").asText(null);
            user.firstName = fields.path("firstName").asText(null);
            user.lastName = fields.path("lastName").asText(null);
            user.profile = fields.path("profile").path("key").asText(null);
            user.preferredAddress = fields.path("preferredAddress").asText(null);
            for (int i = 1; i <= user.addresses.length; i++) {
                // Reads address1, then address2, then address3. A name that is absent, or whose
                // value is not an array, leaves that slot null.
                final JsonNode lines = fields.path("address" + i);
                if (lines.isArray()) {
                    final IlswsAddress address = new IlswsAddress();
                    for (final JsonNode line : lines) {
                        // Each line is keyed by its fields.code.key and valued by its fields.data.
                        // A repeated code keeps its first position in the map but takes the later
                        // value, and a line with no code is stored under a null key.
                        address.getEntries().put(line.path("fields").path("code").path("key").asText(null),
                                line.path("fields").path("data").asText(null));
                    }
                    user.setAddress(i, address);
                }
            }
            return user;
        }
    }
}

/*
 * Maps an ILSWS catalog bib record to and from the service's JSON shape through custom Jackson
 * classes rather than field annotations. The serializer writes resource and key at the top level
 * and nests every other value under a "fields" object, with the MARC data under "bib" and the
 * catalog format as a resource. The deserializer reads the same layout back from a tree. The
 * suppressNulls flag is set by user code before serializing and is forwarded to
 * JsonGeneratorProxy; equals and hashCode ignore it, and deserialized records start with it false.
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

import edu.byu.hbll.ilsws.client.JsonGeneratorProxy;

import java.io.IOException;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;
import java.util.Optional;

/** An ILSWS catalog record. */
@JsonSerialize(using = IlswsBibRecord.Serializer.class)
@JsonDeserialize(using = IlswsBibRecord.Deserializer.class)
public final class IlswsBibRecord {
    /**
     * Record key, read and written at the top level beside resource rather than inside fields.
     */
    private String key;
    private String author;
    private LocalDate catalogDate;
    private LocalDate createdDate;
    private String createdBy;
    private String catalogFormat;
    private String modifiedBy;
    private LocalDate modifiedDate;
    /**
     * Boxed so user code can leave it null, but a deserialized record always holds true or false,
     * because an absent field reads as false.
     */
    private Boolean shadowed;
    private OffsetDateTime systemModifiedDate;
    private String title;
    private String titleControlNumber;
    private IlswsMarcRecord marc;

    //
    // Used when serializing the record from user code.
    //

    private boolean suppressNulls;

    /**
     * Fluent setter that returns this, so it can be chained before the record is handed to an
     * ObjectMapper; only the Serializer reads the flag.
     */
    public IlswsBibRecord suppressNulls(final boolean suppressNulls) {
        this.suppressNulls = suppressNulls;
        return this;
    }

    // Constructor ----------------------------------------------------------------------------------------------------

    public IlswsBibRecord() {
        super();
        // Records start with the flag off, and so do records built by the Deserializer, which uses
        // this constructor.
        this.suppressNulls = false;
    }

    // Overrides ------------------------------------------------------------------------------------------------------

    @Override
    public int hashCode() {
        // Hashes the same thirteen data fields that equals compares and leaves out suppressNulls,
        // so two records differing only in that flag are equal and hash alike.
        return Objects.hash(key, author, catalogDate, createdDate, createdBy,
                catalogFormat, modifiedBy, modifiedDate, shadowed, systemModifiedDate, title, titleControlNumber,
                marc);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match; since the class is final, this behaves like an instanceof check.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }

        final IlswsBibRecord other = (IlswsBibRecord)obj;

        return Objects.equals(this.key, other.key) &&
                Objects.equals(this.author, other.author) &&
                Objects.equals(this.catalogDate, other.catalogDate) &&
                Objects.equals(this.createdDate, other.createdDate) &&
                Objects.equals(this.createdBy, other.createdBy) &&
                Objects.equals(this.catalogFormat, other.catalogFormat) &&
                Objects.equals(this.modifiedBy, other.modifiedBy) &&
                Objects.equals(this.modifiedDate, other.modifiedDate) &&
                Objects.equals(this.shadowed, other.shadowed) &&
                Objects.equals(this.systemModifiedDate, other.systemModifiedDate) &&
                Objects.equals(this.title, other.title) &&
                Objects.equals(this.titleControlNumber, other.titleControlNumber) &&
                Objects.equals(this.marc, other.marc);
    }

    // Accessors ------------------------------------------------------------------------------------------------------

    public String getKey() {
        return this.key;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(final String author) {
        this.author = author;
    }

    public LocalDate getCatalogDate() {
        return this.catalogDate;
    }

    public void setCatalogDate(final LocalDate catalogDate) {
        this.catalogDate = catalogDate;
    }

    public LocalDate getCreatedDate() {
        return this.createdDate;
    }

    public void setCreatedDate(final LocalDate createDate) {
        // Stored here as createdDate, but read and written under the JSON name createDate.
        this.createdDate = createDate;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public void setCreatedBy(final String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCatalogFormat() {
        return this.catalogFormat;
    }

    public void setCatalogFormat(final String catalogFormat) {
        this.catalogFormat = catalogFormat;
    }

    public String getModifiedBy() {
        return this.modifiedBy;
    }

    public void setModifiedBy(final String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public LocalDate getModifiedDate() {
        return this.modifiedDate;
    }

    public void setModifiedDate(final LocalDate modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public Boolean getShadowed() {
        return this.shadowed;
    }

    public void setShadowed(final Boolean shadowed) {
        this.shadowed = shadowed;
    }

    public OffsetDateTime getSystemModifiedDate() {
        return this.systemModifiedDate;
    }

    public void setSystemModifiedDate(final OffsetDateTime systemModifiedDate) {
        this.systemModifiedDate = systemModifiedDate;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getTitleControlNumber() {
        return this.titleControlNumber;
    }

    public void setTitleControlNumber(final String titleControlNumber) {
        this.titleControlNumber = titleControlNumber;
    }

    public IlswsMarcRecord getMarc() {
        return this.marc;
    }

    public void setMarc(final IlswsMarcRecord marc) {
        this.marc = marc;
    }

    // JSON Serializer/Deserializer -----------------------------------------------------------------------------------

    /** The serializer for this object. */
    static class Serializer extends JsonSerializer<IlswsBibRecord> {

        @Override
        public void serialize(final IlswsBibRecord record,
                final JsonGenerator gen,
                final SerializerProvider ser)
                throws IOException {

            // One proxy per call carries the record's suppressNulls flag. The string, resource and
            // object fields go through it, while the start/end calls and shadowed go to the
            // generator directly.
            final JsonGeneratorProxy genProxy = new JsonGeneratorProxy(gen, record.suppressNulls);

            gen.writeStartObject();

            // resource is a fixed literal so the output identifies itself as a bib record; the
            // deserializer does not read it back.
            genProxy.writeStringField("resource", "/catalog/bib");
            genProxy.writeStringField("key", record.key);

            // Opens the nested fields object. The first writeEndObject below closes it and the
            // second closes the root, so these calls must stay paired.
            gen.writeObjectFieldStart("fields");

            genProxy.writeStringField("author", record.author);
            genProxy.writeStringField("catalogDate", record.catalogDate);
            genProxy.writeStringField("createDate", record.createdDate);
            genProxy.writeStringField("createdBy", record.createdBy);
            // catalogFormat is emitted through writeResource with its policy path, and the
            // deserializer reads it back from the key inside that nested object.
            genProxy.writeResource("catalogFormat", "/policy/catalogFormat", record.catalogFormat);
            genProxy.writeStringField("modifiedBy", record.modifiedBy);
            genProxy.writeStringField("modifiedDate", record.modifiedDate);
            // Written straight to the generator, so shadowed bypasses the proxy and its
            // suppressNulls flag; a null value goes out as JSON null.
            gen.writeObjectField("shadowed", record.shadowed);
            // Formatted with ISO_OFFSET_DATE_TIME, which OffsetDateTime.parse in the deserializer
            // accepts, so the value round-trips; null stays null.
            genProxy.writeStringField("systemModifiedDate",
                    Optional.ofNullable(record.systemModifiedDate)
                            .map(DateTimeFormatter.ISO_OFFSET_DATE_TIME::format).orElse(null));
            genProxy.writeStringField("title", record.title);
            genProxy.writeStringField("titleControlNumber", record.titleControlNumber);
            genProxy.writeObjectField("bib", record.marc);

            gen.writeEndObject();
            gen.writeEndObject();
        }
    }

    /** The deserializer for this object. */
    static final class Deserializer extends JsonDeserializer<IlswsBibRecord> {
        @Override
        public IlswsBibRecord deserialize(final JsonParser parser, final DeserializationContext context)
                throws IOException {
            // Reads the whole object into a tree so fields can be looked up by name in any order.
            // path never returns null, so an absent fields object just makes every nested lookup
            // come back missing.
            final JsonNode root = parser.readValueAsTree();
            final JsonNode fields = root.path("fields");

            final IlswsBibRecord record = new IlswsBibRecord();
            // asText(null) yields null for an absent node, so missing properties stay null instead
            // of becoming empty strings.
            record.key = root.path("key").asText(null);
            record.author = fields.path("author").asText(null);
            // Present values must be ISO local dates; LocalDate.parse throws
            // DateTimeParseException on any other text, which aborts the whole record.
            record.catalogDate = Optional.ofNullable(fields.path("catalogDate").asText(null))
                    .map(LocalDate::parse).orElse(null);
            record.createdDate = Optional.ofNullable(fields.path("createDate").asText(null))
                    .map(LocalDate::parse).orElse(null);
            record.createdBy = fields.path("createdBy").asText(null);
            record.catalogFormat = fields.path("catalogFormat").path("key").asText(null);
            record.modifiedBy = fields.path("modifiedBy").asText(null);
            record.modifiedDate = Optional.ofNullable(fields.path("modifiedDate").asText(null))
                    .map(LocalDate::parse).orElse(null);
            // Absent shadowed reads as false rather than null, so a record serialized with null
            // shadowed comes back holding false.
            record.shadowed = fields.path("shadowed").asBoolean(false);
            record.systemModifiedDate = Optional.ofNullable(fields.path("systemModifiedDate").asText(null))
                    .map(OffsetDateTime::parse).orElse(null);
            record.title = fields.path("title").asText(null);
            record.titleControlNumber = fields.path("titleControlNumber").asText(null);
            // The nested bib node is converted by the parser's codec, using whatever mapping it
            // has for IlswsMarcRecord.
            record.marc = parser.getCodec().treeToValue(fields.path("bib"), IlswsMarcRecord.class);

            return record;
        }
    }
}

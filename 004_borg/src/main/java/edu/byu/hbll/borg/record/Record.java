/*
 * Holds one record's identity, its source, green and orange payloads with their md5 hashes,
 * timestamps and a deleted flag, and tracks whether tracked fields changed. The md5, workId,
 * source, sourceRecordId, enrich, modified and deleted setters pass through checkDirty, which
 * raises the transient dirty flag only when the new value differs from the old. The payload,
 * timestamp, cursor, institution and recordId setters do not. isModified compares the deleted flag
 * and md5 values, overlay copies non-null fields from another record, isComplete checks that
 * required fields are present, and static helpers split ids and look up records in lists.
 */
package edu.byu.hbll.borg.record;

import com.fasterxml.jackson.annotation.JsonIgnore;

import edu.byu.hbll.borg.record.green.GreenRecord;
import edu.byu.hbll.borg.record.orange.OrangeRecord;

import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Record implements Serializable, JsonResponse {

  private static final long serialVersionUID = 1L;
  final static Logger logger = LoggerFactory.getLogger(Record.class);

  private String recordId;
  private String workId;
  private String source;
  private String sourceRecordId;
  private String institution;
  /**
   * Both instants default to creation time, so a new record already has the non-null modified
   * value that isComplete requires.
   */
  private Instant sourceModified = Instant.now();
  private Instant modified = Instant.now();
  private long cursor;

  private JsonRecord sourceRecord;
  private GreenRecord greenRecord;
  private OrangeRecord orangeRecord;

  private Instant loaded;
  private Instant built;
  private Instant deployed;

  private String sourceMd5;
  private String greenMd5;
  private String orangeMd5;

  private String enrich;

  private boolean deleted;

  /**
   * Excluded from Java serialization by transient and from Jackson output by JsonIgnore; dirty
   * below is treated the same way.
   */
  @JsonIgnore
  private transient Record dbRecord;

  /** Set when a tracked field changes to a different value. */
  @JsonIgnore
  private transient boolean dirty;

  /** A list of deprecated ids where this record was moved from. */
  @JsonIgnore
  private List<String> deprecatedIds = new ArrayList<>();

  public Record() {

  }

  public Record(String recordId, String institution) {
    // A null recordId throws NullPointerException here, because getSource calls indexOf on it.
    setRecordId(recordId, institution);
  }

  /**
   * Sets dirty when exactly one value is null, or when both are non-null and compareTo is nonzero.
   * It never clears dirty. For example, old "a" and new "b" mark the record dirty, while null and
   * null, or "a" and "a", leave it unchanged.
   */
  private <T> void checkDirty(Comparable<T> c1, T c2) {
    if ((c1 != null || c2 != null)
        && (c1 == null && c2 != null || c1 != null && c2 == null || (c1 != null && c1.compareTo(c2) != 0))) {
      setDirty(true);
    }
  }

  public String getGreenMd5() {
    return greenMd5;
  }

  public GreenRecord getGreenRecord() {
    return greenRecord;
  }

  public Instant getSourceModified() {
    return sourceModified;
  }

  public void setSourceModified(Instant sourceModified) {
    this.sourceModified = sourceModified;
  }

  public Instant getModified() {
    return modified;
  }

  public long getCursor() {
    return cursor;
  }

  public void setCursor(long cursor) {
    this.cursor = cursor;
  }

  public String getRecordId() {
    return recordId;
  }

  public String getSource() {
    return source;
  }

  public String getSourceRecordId() {
    return sourceRecordId;
  }

  public String getInstitution() {
    return institution;
  }

  public void setInstitution(String institution) {
    this.institution = institution;
  }

  public String getWorkId() {
    return workId;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public boolean isDirty() {
    return dirty;
  }

  public String getEnrich() {
    return enrich;
  }

  public JsonRecord getSourceRecord() {
    return sourceRecord;
  }

  public void setSourceRecord(JsonRecord source) {
    this.sourceRecord = source;
  }

  public OrangeRecord getOrangeRecord() {
    return orangeRecord;
  }

  public void setOrangeRecord(OrangeRecord orangeRecord) {
    this.orangeRecord = orangeRecord;
  }

  public String getSourceMd5() {
    return sourceMd5;
  }

  public void setSourceMd5(String sourceMd5) {
    checkDirty(this.sourceMd5, sourceMd5);
    this.sourceMd5 = sourceMd5;
  }

  public String getOrangeMd5() {
    return orangeMd5;
  }

  public void setOrangeMd5(String orangeMd5) {
    checkDirty(this.orangeMd5, orangeMd5);
    this.orangeMd5 = orangeMd5;
  }

  public void setEnrich(String enrich) {
    checkDirty(this.enrich, enrich);
    this.enrich = enrich;
  }

  /**
   * Compares two records and returns true if the record is considered modified.
   */
  public boolean isModified(Record record) {
    if (record == null) {
      return true;
    }

    // Only the deleted flag and the three md5 values count, so a difference in workId, modified or
    // the payloads alone does not make a record modified.
    return !Objects.equals(this.isDeleted(), record.isDeleted())
        || !Objects.equals(this.getGreenMd5(), record.getGreenMd5())
        || !Objects.equals(this.getSourceMd5(), record.getSourceMd5())
        || !Objects.equals(this.getOrangeMd5(), record.getOrangeMd5());
  }

  /**
   * Overlays the record on top of this record.
   */
  public Record overlay(Record record) {
    if (record == null) {
      return this;
    }

    // A field takes the other record's value only when that value is non-null, so overlay can
    // never reset a field to null. deleted, sourceModified and deprecatedIds are left as they are.
    recordId = record.recordId != null ? record.recordId : recordId;
    workId = record.workId != null ? record.workId : workId;
    institution = record.institution != null ? record.institution : institution;
    source = record.source != null ? record.source : source;
    sourceRecordId = record.sourceRecordId != null ? record.sourceRecordId : sourceRecordId;
    modified = record.modified != null ? record.modified : modified;

    loaded = record.loaded != null ? record.loaded : loaded;
    built = record.built != null ? record.built : built;
    deployed = record.deployed != null ? record.deployed : deployed;

    sourceRecord = record.sourceRecord != null ? record.sourceRecord : sourceRecord;
    greenRecord = record.greenRecord != null ? record.greenRecord : greenRecord;
    orangeRecord = record.orangeRecord != null ? record.orangeRecord : orangeRecord;

    sourceMd5 = record.sourceMd5 != null ? record.sourceMd5 : sourceMd5;
    greenMd5 = record.greenMd5 != null ? record.greenMd5 : greenMd5;
    orangeMd5 = record.orangeMd5 != null ? record.orangeMd5 : orangeMd5;

    // dirty can only go from false to true here: a dirty overlay marks this record dirty, and a
    // clean one leaves it unchanged.
    dirty = record.dirty ? record.dirty : dirty;

    dbRecord = record.dbRecord != null ? record.dbRecord : dbRecord;

    enrich = record.enrich != null ? record.enrich : enrich;

    // Zero counts as unset, so a cursor of 0 in the other record never replaces this one.
    cursor = record.cursor != 0 ? record.cursor : cursor;

    return this;
  }

  public void setDeleted(boolean deleted) {
    // The boolean is autoboxed to Boolean so checkDirty can compare it with compareTo.
    checkDirty(this.deleted, deleted);
    this.deleted = deleted;

    // Deleting clears every payload and hash. The md5 setters also mark the record dirty when a
    // hash was previously set, and setModified marks it dirty whenever now differs from the old
    // time. setDeleted(false) clears nothing and restores nothing.
    if (this.deleted) {
      this.setModified(Instant.now());

      this.setSourceRecord(null);
      this.setGreenRecord(null);
      this.setOrangeRecord(null);

      this.setSourceMd5(null);
      this.setGreenMd5(null);
      this.setOrangeMd5(null);
    }
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  public void setGreenMd5(String greenMd5) {
    checkDirty(this.greenMd5, greenMd5);
    this.greenMd5 = greenMd5;
  }

  public void setGreenRecord(GreenRecord greenRecord) {
    this.greenRecord = greenRecord;
  }

  public void setModified(Instant lastUpdated) {
    checkDirty(this.modified, lastUpdated);
    this.modified = lastUpdated;
  }

  /**
   * Skips checkDirty, so changing identity alone does not mark the record dirty. For example,
   * "catalog.123" yields source "catalog" and sourceRecordId "123".
   */
  public void setRecordId(String recordId, String institution) {
    this.recordId = recordId;
    this.source = getSource(recordId);
    this.sourceRecordId = getSourceRecordId(recordId);
    this.institution = institution;
  }

  public void setSource(String source) {
    checkDirty(this.source, source);
    this.source = source;
  }

  public void setSourceRecordId(String sourceRecordId) {
    checkDirty(this.sourceRecordId, sourceRecordId);
    this.sourceRecordId = sourceRecordId;
  }

  public void setWorkId(String workId) {
    checkDirty(this.workId, workId);
    this.workId = workId;
  }

  public Record getDbRecord() {
    return dbRecord;
  }

  public void setDbRecord(Record dbRecord) {
    this.dbRecord = dbRecord;
  }

  public Instant getLoaded() {
    return loaded;
  }

  public void setLoaded(Instant loaded) {
    this.loaded = loaded;
  }

  public Instant getBuilt() {
    return built;
  }

  public void setBuilt(Instant built) {
    this.built = built;
  }

  public Instant getDeployed() {
    return deployed;
  }

  public void setDeployed(Instant deployed) {
    this.deployed = deployed;
  }

  public List<String> getDeprecatedIds() {
    return deprecatedIds;
  }

  public void setDeprecatedIds(List<String> deprecatedIds) {
    this.deprecatedIds = deprecatedIds;
  }

  /**
   * A deleted record needs only its identity fields and modified. Any other record also needs
   * workId, the source and green payloads, loaded and built, and, when shouldOrangeExist is true,
   * the orange payload and deployed.
   */
  public boolean isComplete(boolean shouldOrangeExist) {
    return recordId != null && source != null && sourceRecordId != null && modified != null
        && (deleted || (workId != null && sourceRecord != null && greenRecord != null
            && (orangeRecord != null || !shouldOrangeExist) && loaded != null && built != null
            && (deployed != null || !shouldOrangeExist)));
  }

  /**
   * Converts this record into a JSON record to communicate that there was an error.
   */
  public JsonRecord toErrorRecord() {
    // Only the id and a fixed message are included, so no payload data is exposed in the response.
    JsonRecord errorRecord = new JsonRecord();
    errorRecord.doc().put("recordId", recordId);
    errorRecord.doc().put("error", "failed to process");
    return errorRecord;
  }

  /**
   * Converts this record into a JSON record to communicate that it was deleted.
   */
  public JsonRecord toDeletedRecord() {
    JsonRecord errorRecord = new JsonRecord();
    errorRecord.doc().put("recordId", recordId);
    errorRecord.doc().put("deleted", true);
    return errorRecord;
  }

  /**
   * Gets the record id of this record.
   */
  @Override
  public String toString() {
    return recordId;
  }

  /**
   * Finds the record in the list with the same recordId.
   */
  public static Record get(List<Record> records, String recordId) {
    // Linear scan that returns the first match, or null when none matches. A null recordId
    // argument throws NullPointerException on the first element.
    for (Record record : records) {
      if (recordId.equals(record.getRecordId())) {
        return record;
      }
    }

    return null;
  }

  /**
   * Converts a list of records to a map of records keyed by recordId.
   */
  public static Map<String, Record> toMap(List<Record> fullRecords) {
    // A TreeMap keeps keys sorted by recordId. If ids are duplicated, the last record wins. A null
    // recordId throws NullPointerException under natural ordering.
    Map<String, Record> fullRecordMap = new TreeMap<>();
    for (Record fullRecord : fullRecords) {
      fullRecordMap.put(fullRecord.recordId, fullRecord);
    }
    return fullRecordMap;
  }

  /**
   * Gets the source within the recordId, or an empty string if there is none.
   * 
   * @param recordId
   *          the current format should be [source].[sourceRecordId] where both source and
   *          sourceRecordId are arbitrary but source should uniquely describe the source.
   */
  public static String getSource(String recordId) {
    // Splits at the first dot only, so "a.b.c" gives source "a". An id with no dot gives the empty
    // string.
    int dotIndex = recordId.indexOf('.');
    if (dotIndex == -1) {
      return "";
    }

    String source = recordId.substring(0, dotIndex);
    return source;
  }

  /**
   * Gets the sourceRecordId within the recordId, or the whole recordId if there is no source.
   * 
   * @param recordId
   *          the current format should be [source].[sourceRecordId] where both source and
   *          sourceRecordId are arbitrary but source should uniquely describe the source.
   */
  public static String getSourceRecordId(String recordId) {
    // Takes everything after the first dot, so "a.b.c" gives "b.c". An id with no dot is returned
    // whole, which matches getSource returning the empty string for it.
    int dotIndex = recordId.indexOf('.');
    if (dotIndex == -1) {
      return recordId;
    }

    String sourceRecordId = recordId.substring(dotIndex + 1);
    return sourceRecordId;
  }
}

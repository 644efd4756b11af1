package edu.byu.hbll.borg.record;

import edu.byu.hbll.borg.Action;
import edu.byu.hbll.borg.Enrich;
import edu.byu.hbll.borg.Stage;
import edu.byu.hbll.borg.util.Cloner;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A request for records. Provides a bridge between command line, HTTP, Java direct usage, etc.
 */
@XmlRootElement(name = "request")
@XmlAccessorType(XmlAccessType.NONE)
public class RecordRequest implements Serializable, Cloneable {
  private static final long serialVersionUID = 1L;

  @XmlElement
  private String institution;

  /**
   * These are the nested RecordRequest.Record (an id plus optional data), not
   * edu.byu.hbll.borg.record.Record.
   */
  @XmlElement
  private List<Record> records = new ArrayList<>();

  /**
   * The defaults are GREEN stage, no enrichment and no action.
   */
  @XmlElement
  private Stage stage = Stage.GREEN;

  @XmlElement
  private String userId;

  @XmlElement
  private String userKey;

  @XmlElement
  private String dataKey;

  @XmlElement
  private Enrich enrich = Enrich.NONE;

  @XmlElement
  private Action action = Action.NONE;

  @XmlElement
  private String holdingId;

  @XmlElement
  private boolean merge;

  @XmlElement
  private boolean accessToRestricted;

  @XmlElement
  private List<String> groups;

  public RecordRequest() {

  }

  /**
   * Creates a request with no records.
   * 
   * @param institution
   *          the section of borgini to use
   */
  public RecordRequest(String institution) {
    // This still checks institution, through the two-argument constructor.
    this(institution, new ArrayList<>());
  }

  /**
   * Creates a request for the given records.
   * 
   * @param institution
   *          the section of borgini to use
   * @param recordIds
   *          the record ids, must not be null
   */
  public RecordRequest(String institution, List<String> recordIds) {
    // Null and empty are both rejected. The no-argument constructor and setInstitution skip this
    // check.
    if (institution == null || institution.isEmpty()) {
      throw new IllegalArgumentException("institution must be defined");
    }

    if (recordIds == null) {
      throw new NullPointerException();
    }

    this.institution = institution;
    addRecordIds(recordIds);
  }

  /**
   * Create a new request with the given settings.
   * 
   * @param institution
   *          the section of borgini to use
   * @param recordIds
   *          the record ids, must not be null
   * @param stage
   *          the stage to return, must not be null
   * @param userId
   *          the user id
   * @param userKey
   *          the user key
   * @param dataKey
   *          the data key
   * @param enrich
   *          the enrichment level, must not be null
   * @param action
   *          the action to perform, must not be null
   * @param merge
   *          whether to merge
   * @param holdingId
   *          the holding id
   */
  public RecordRequest(String institution, List<String> recordIds, Stage stage, String userId,
      String userKey, String dataKey, Enrich enrich, Action action, boolean merge,
      String holdingId) {
    if (institution == null || institution.isEmpty()) {
      throw new IllegalArgumentException("institution must be defined");
    }

    // The nulls are checked before any field is set. userId, userKey, dataKey and holdingId may be
    // null.
    if (recordIds == null || stage == null || enrich == null || action == null) {
      throw new NullPointerException();
    }

    this.institution = institution;
    addRecordIds(recordIds);
    this.stage = stage;
    this.userId = userId;
    this.userKey = userKey;
    this.dataKey = dataKey;
    this.enrich = enrich;
    this.action = action;
    this.merge = merge;
    this.holdingId = holdingId;
  }

  /**
   * Adds a list of record ids to this request.
   */
  public RecordRequest addRecordIds(Collection<String> recordIds) {
    for (String recordId : recordIds) {
      addRecordId(recordId);
    }
    return this;
  }

  /**
   * Add a new record id to this request.
   */
  public RecordRequest addRecordId(String recordId) {
    // The second argument of the nested Record is data, not an institution, so the record gets
    // null data.
    this.records.add(new Record(recordId, null));
    return this;
  }

  /**
   * Add a new record id with its data to this request.
   */
  public RecordRequest addRecordId(String recordId, String data) {
    this.records.add(new Record(recordId, data));
    return this;
  }

  public RecordRequest addRecords(Collection<? extends Record> requests) {
    // The given objects are added themselves, not copies, and the list is kept as given.
    this.records.addAll(requests);
    return this;
  }

  public RecordRequest addRecord(Record record) {
    this.records.add(record);
    return this;
  }

  public String getInstitution() {
    return institution;
  }

  public void setInstitution(String institution) {
    this.institution = institution;
  }

  public Action getAction() {
    return action;
  }

  public void setAction(Action action) {
    this.action = action;
  }

  public Enrich getEnrich() {
    return enrich;
  }

  public void setEnrich(Enrich enrich) {
    this.enrich = enrich;
  }

  public boolean isMerge() {
    return merge;
  }

  public void setMerge(boolean merge) {
    this.merge = merge;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public Stage getStage() {
    return stage;
  }

  public void setStage(Stage stage) {
    this.stage = stage;
  }

  public String getUserKey() {
    return userKey;
  }

  public void setUserKey(String userKey) {
    this.userKey = userKey;
  }

  public String getDataKey() {
    return dataKey;
  }

  public void setDataKey(String dataKey) {
    this.dataKey = dataKey;
  }

  public String getHoldingId() {
    return holdingId;
  }

  public void setHoldingId(String holdingId) {
    this.holdingId = holdingId;
  }

  public List<Record> getRecords() {
    // This returns the live list, so changes show in this request.
    return records;
  }

  public void setRecords(List<Record> records) {
    this.records = records;
  }

  public boolean isAccessToRestricted() {
    return accessToRestricted;
  }

  public void setAccessToRestricted(boolean accessToRestricted) {
    this.accessToRestricted = accessToRestricted;
  }

  public List<String> getGroups() {
    return groups;
  }

  public void setGroups(List<String> groups) {
    this.groups = groups;
  }

  /**
   * Create a list of record ids. This does not copy records.
   */
  public List<String> getRecordIds() {
    // This builds a new list; entries are null wherever a record has no id.
    List<String> recordIds = new ArrayList<>();

    for (Record record : records) {
      recordIds.add(record.getRecordId());
    }

    return recordIds;
  }

  @Override
  public RecordRequest clone() {
    try {
      // super.clone copies the fields shallowly, so groups is still shared between both requests.
      // Only records is replaced, through Cloner.clone.
      RecordRequest clone = (RecordRequest) super.clone();

      clone.records = Cloner.clone(records);

      return clone;
    } catch (CloneNotSupportedException e) {
      // this should never happen since we are cloneable
      throw new InternalError();
    }
  }

  public static class Record implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String recordId;
    private String data;

    public Record() {

    }

    public Record(String recordId, String data) {
      this.recordId = recordId;
      this.data = data;
    }

    @Override
    public Record clone() {
      try {
        // A shallow copy is enough because both fields are immutable Strings.
        Record clone = (Record) super.clone();

        return clone;
      } catch (CloneNotSupportedException e) {
        // this should never happen since we are cloneable
        throw new InternalError();
      }
    }

    public String getRecordId() {
      return recordId;
    }

    public void setRecordId(String recordId) {
      this.recordId = recordId;
    }

    public String getData() {
      return data;
    }

    public void setData(String data) {
      this.data = data;
    }

  }

}

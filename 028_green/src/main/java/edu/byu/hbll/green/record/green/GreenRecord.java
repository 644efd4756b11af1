/*
 * A bibliographic search record that JAXB binds to an XML "record" element, with helpers that
 * reorder, number, trim and query its list of holdings. Identity rests on recordId alone: equals
 * and hashCode ignore every other field. getData returns a cached XML string when one was set, and
 * otherwise marshals the record again on each call. The holdings helpers share one list;
 * sortHoldings rewrites that list in place, while limitHoldings swaps in a new list. clone copies
 * the mutable fields that it names and leaves the rest shared with the original.
 */
package edu.byu.hbll.green.record.green;

import edu.byu.hbll.green.record.orange.OrangeRecord;
import edu.byu.hbll.green.task.HoldingComparator;
import edu.byu.hbll.green.task.HoldingComparator.Component;
import edu.byu.lib.util.Cloner;
import edu.byu.lib.util.NullUtil;
import edu.byu.lib.util.xml.XmlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * XmlAccessType.NONE binds only the members annotated for JAXB, so fields such as
 * searchInstitution, rsiResponses, rsiAvailable, rsrcIsOpenUrl and scopes never appear in XML. The
 * non-transient ones still travel through Java serialization and clone.
 */
@XmlRootElement(name = "record")
@XmlAccessorType(XmlAccessType.NONE)
public class GreenRecord implements Cloneable, Serializable {
	
	/**
	 * The only use is in getData, which logs here when marshalling fails.
	 */
	final static Logger logger = LoggerFactory.getLogger(GreenRecord.class);
	
	private static final long serialVersionUID = 1L;

	/**
	 * JAXB needs this no-argument constructor to create instances while unmarshalling.
	 */
	public GreenRecord() {
	}

	/**
	 * The boolean is boxed into the Boolean field, so a record built here never has a null deleted
	 * flag.
	 */
	public GreenRecord(String recordId, boolean deleted) {
		this.recordId = recordId;
		this.deleted = deleted;
	}

	/**
	 * This is the only value equals and hashCode look at, so changing it on a record already
	 * stored in a HashSet or as a HashMap key strands that entry.
	 */
	@XmlElement
	private String recordId;

	/**
	 * A shorthand for the source of metadata. Such as: ISBNdb, IMDB, etc.
	 */
	@XmlElement
	private String source;

	/**
	 * The id of the source record. Preferably used to fetch other details of a record.
	 */
	@XmlElement
	private String sourceRecordId; 

	/**
	 * An id shared with other versions of this object. Such as: the oclcId of a primary work linking to its
	 * copies.
	 */
	@XmlElement
	private String workId;

	/**
	 * Is this record deleted in the source system?
	 */
	@XmlElement
	private Boolean deleted;
	
	@XmlElement
	private String title;

	@XmlElement
	private String subtitle;
	
	@XmlElement
	private String uniformTitle;

	@XmlElementWrapper(name = "creators")
	@XmlElement(name = "creator")
	private List<Field> creators;

	@XmlElement
	private Field primaryLanguage;

	@XmlElement
	private String workType;

	@XmlElement
	private String description;


	@XmlElement
	private String fullTitle;
	

	@XmlElement
	private String vernacularTitle;

	@XmlElementWrapper(name = "otherTitles")
	@XmlElement(name = "otherTitle")
	// TODO: Add types?
	private List<String> otherTitles;
	
	@XmlElement
	private String physicalDescription;

	@XmlElementWrapper(name = "publishers")
	@XmlElement(name = "publisher")
	private List<Publisher> publishers;

	@XmlElement
	private String edition;

	@XmlElementWrapper(name = "isbns")
	@XmlElement(name = "isbn")
	private List<String> isbns;

	@XmlElement
	private String previewIsbn;
	@XmlElement
	private String issn;
	@XmlElement
	private String eissn;

	@XmlElement
	private String imdbId;

	@XmlElement
	private String oclcId;

	/**
	 * Because this is primitive, it is always marshaled, as false when never set; the same holds
	 * for totalRequests as 0.
	 */
	@XmlElement
	private boolean requestable;

	@XmlElement
	private int totalRequests;
	
	@XmlElement
	private Request request;

	@XmlElement
	private Boolean multivolume;

	@XmlElement
	private HoldRequest hold;

	@XmlElement
	private String publicationDate;

	@XmlElement
	private String volume;

	@XmlElement
	private String issue;

	@XmlElement
	private String startPage;

	@XmlElement
	private String endPage;

	@XmlElement
	private String journal;

	@XmlElement
	private List<String> continues;
	@XmlElement
	private List<String> continuedBy;

	/*
	 * This field is a string instead of field because a field only has a single value. The value of this field
	 * seems to have more than one value.
	 */
	@XmlElement
	private String partOf;

	@XmlElement
	private Boolean peerReviewed;

	@XmlElementWrapper(name = "contributors")
	@XmlElement(name = "contributor")
	private List<Field> contributors;

	@XmlElementWrapper(name = "genres")
	@XmlElement(name = "genre")
	/*
	 * Multiple genre values may come from enrichment. A LinkedHashSet keeps their order and drops
	 * duplicates.
	 */
	private LinkedHashSet<String> genres;

	@XmlElementWrapper(name = "languages")
	@XmlElement(name = "language")
	private List<Field> languages;

	@XmlElementWrapper(name = "subjects")
	@XmlElement(name = "subject")
	private List<Field> subjects;

	@XmlElementWrapper(name = "notes")
	@XmlElement(name = "note")
	private List<Field> notes;

	@XmlElementWrapper(name = "fields")
	@XmlElement(name = "field")
	private List<Field> fields;

	@XmlElement
	private String floormap;

	@XmlElement
	private Citations citations;

	/**
	 * Nothing in this class derives this from holdings.size(). sortHoldings and limitHoldings
	 * leave it unchanged, so it can differ from the list's length.
	 */
	@XmlElement
	private Integer totalHoldings;
	/**
	 * Starts as an empty list because isAvailableOnline, findHolding, setupBestHoldingForHold,
	 * getMostAvailableHolding, getActiveHolding, limitHoldings and removeHolding iterate it with
	 * no null check. After setHoldings(null) those methods throw NullPointerException.
	 */
	@XmlElementWrapper(name = "holdings")
	@XmlElement(name = "holding")
	private List<Holding> holdings = new ArrayList<Holding>();

	@XmlElementWrapper(name = "unlinkedMarcHoldings")
	@XmlElement(name = "marcHolding")
	private List<MarcHoldingSet> unlinkedMarcHoldings;

	@XmlElement
	private Series series;

	@XmlElementWrapper(name = "recommendations")
	@XmlElement(name = "recommendation")
	private List<ShortRecord> recommendations;
	
	@XmlElement
	private Bookmark bookmark;
	
	@XmlElement
	private Links links;

	@XmlElement
	private String thumbnail;
	
	@XmlElement
	private Field embeddedVideo;

	@XmlElementWrapper(name = "images")
	@XmlElement(name = "image")
	private List<String> images;

	@XmlElement
	private Field institution;

	/**
	 * resetIndex fills this with the record's 1-based position in a result list.
	 */
	@XmlElement
	private Integer index;

	/**
	 * Responsible for serving this search result.
	 */
	@XmlElement
	private String searchEngine;

	@XmlElement
	private String snippet;
	
	@XmlElement
	private Integer charges;
	
	@XmlElement
	private Date mostRecentCharge;
	
	@XmlElement
	private Date dateAdded;

	// Orange Interface
	@XmlElement
	private OrangeRecord orange;

	// Various searches
	@XmlElement
	private Features features;

	// Error handling

	@XmlElement
	private String error;

	/**
	 * Marked transient and not annotated, so it is lost both in Java serialization and in XML.
	 */
	private transient boolean enrichErrors;

	// A chance to share the data from a cache to a transformer without
	// requiring a reparse
	private transient String data;

	/**
	 * Not annotated, so it never appears in the marshaled XML. Because it is not transient, Java
	 * serialization and clone still carry it.
	 */
	private String searchInstitution;

	private int rsiResponses;
	private boolean rsiAvailable;

	private boolean rsrcIsOpenUrl;
	
	/**
	 * Starts as an empty list, not null. clone gives the copy its own list through Cloner.clone.
	 */
	private List<String> scopes = new ArrayList<>();

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceRecordId() {
		return sourceRecordId;
	}

	public void setSourceRecordId(String sourceRecordId) {
		this.sourceRecordId = sourceRecordId;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	/**
	 * A null flag, as left by the no-argument and error constructors, reads as false here.
	 */
	public boolean isDeleted() {
		if (deleted != null && deleted == true) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Once set, the flag can be switched between true and false but never returned to null through
	 * this setter.
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public String getUniformTitle() {
		return uniformTitle;
	}

	public void setUniformTitle(String uniformTitle) {
		this.uniformTitle = uniformTitle;
	}

	public List<Field> getCreators() {
		return creators;
	}

	public void setCreators(List<Field> creators) {
		this.creators = creators;
	}

	public Field getPrimaryLanguage() {
		return primaryLanguage;
	}

	public void setPrimaryLanguage(Field primaryLanguage) {
		this.primaryLanguage = primaryLanguage;
	}

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	public String getFullTitle() {
		return fullTitle;
	}

	public void setFullTitle(String fullTitle) {
		this.fullTitle = fullTitle;
	}

	public String getVernacularTitle() {
		return vernacularTitle;
	}

	public void setVernacularTitle(String vernacularTitle) {
		this.vernacularTitle = vernacularTitle;
	}
	
	public List<String> getOtherTitles() {
		return otherTitles;
	}

	public void setOtherTitles(List<String> otherTitles) {
		this.otherTitles = otherTitles;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPhysicalDescription() {
		return physicalDescription;
	}

	public void setPhysicalDescription(String physicalDescription) {
		this.physicalDescription = physicalDescription;
	}

	public List<Publisher> getPublishers() {
		return publishers;
	}

	public void setPublishers(List<Publisher> publishers) {
		this.publishers = publishers;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public List<String> getIsbns() {
		return isbns;
	}

	public void setIsbns(List<String> isbns) {
		this.isbns = isbns;
	}

	public String getPreviewIsbn() {
		return previewIsbn;
	}

	public void setPreviewIsbn(String previewIsbn) {
		this.previewIsbn = previewIsbn;
	}

	public String getIssn() {
		return issn;
	}

	public void setIssn(String issn) {
		this.issn = issn;
	}

	public String getEissn() {
		return eissn;
	}

	public void setEissn(String eissn) {
		this.eissn = eissn;
	}

	public String getImdbId() {
		return imdbId;
	}

	public void setImdbId(String imdbId) {
		this.imdbId = imdbId;
	}

	public String getOclcId() {
		return oclcId;
	}

	public void setOclcId(String oclcId) {
		this.oclcId = oclcId;
	}

	public boolean isRequestable() {
		return requestable;
	}

	public void setRequestable(boolean requestable) {
		this.requestable = requestable;
	}

	public int getTotalRequests() {
		return totalRequests;
	}

	public void setTotalRequests(int totalRequests) {
		this.totalRequests = totalRequests;
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	/**
	 * A null flag reads as false, the same way as isDeleted.
	 */
	public boolean isMultivolume() {
		return multivolume != null && multivolume;
	}

	public void setMultivolume(boolean multivolume) {
		this.multivolume = multivolume;
	}

	public HoldRequest getHold() {
		return hold;
	}

	public void setHold(HoldRequest hold) {
		this.hold = hold;
	}

	public String getPublicationDate() {
		return publicationDate;
	}

	public void setPublicationDate(String publicationDate) {
		this.publicationDate = publicationDate;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getStartPage() {
		return startPage;
	}

	public void setStartPage(String startPage) {
		this.startPage = startPage;
	}

	public String getEndPage() {
		return endPage;
	}

	public void setEndPage(String endPage) {
		this.endPage = endPage;
	}

	public String getJournal() {
		return journal;
	}

	public void setJournal(String journal) {
		this.journal = journal;
	}

	public List<String> getContinues() {
		return continues;
	}

	public void setContinues(List<String> continues) {
		this.continues = continues;
	}

	public List<String> getContinuedBy() {
		return continuedBy;
	}

	public void setContinuedBy(List<String> continuedBy) {
		this.continuedBy = continuedBy;
	}

	public String getPartOf() {
		return partOf;
	}

	public void setPartOf(String partOf) {
		this.partOf = partOf;
	}

	/**
	 * Unlike isDeleted and isMultivolume, this hands back the raw Boolean, so callers must handle
	 * null.
	 */
	public Boolean getPeerReviewed() {
		return peerReviewed;
	}

	public void setPeerReviewed(Boolean peerReviewed) {
		this.peerReviewed = peerReviewed;
	}

	public List<Field> getContributors() {
		return contributors;
	}

	public void setContributors(List<Field> contributors) {
		this.contributors = contributors;
	}

	public LinkedHashSet<String> getGenres() {
		return genres;
	}

	public void setGenres(LinkedHashSet<String> genres) {
		this.genres = genres;
	}

	public List<Field> getLanguages() {
		return languages;
	}

	public void setLanguages(List<Field> languages) {
		this.languages = languages;
	}

	public List<Field> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<Field> subjects) {
		this.subjects = subjects;
	}
	
	public List<Field> getNotes() {
		return notes;
	}

	public void setNotes(List<Field> notes) {
		this.notes = notes;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}

	public String getFloormap() {
		return floormap;
	}

	public void setFloormap(String floormap) {
		this.floormap = floormap;
	}

	public Citations getCitations() {
		return citations;
	}

	public void setCitations(Citations citations) {
		this.citations = citations;
	}
	
	public Integer getTotalHoldings() {
		return totalHoldings;
	}

	public void setTotalHoldings(Integer totalHoldings) {
		this.totalHoldings = totalHoldings;
	}

	public List<Holding> getHoldings() {
		return holdings;
	}

	public void setHoldings(List<Holding> holdings) {
		this.holdings = holdings;
	}

	public List<MarcHoldingSet> getUnlinkedMarcHoldings() {
		return unlinkedMarcHoldings;
	}

	public void setUnlinkedMarcHoldings(List<MarcHoldingSet> unlinkedMarcHoldings) {
		this.unlinkedMarcHoldings = unlinkedMarcHoldings;
	}

	public Series getSeries() {
		return series;
	}

	public void setSeries(Series series) {
		this.series = series;
	}

	public List<ShortRecord> getRecommendations() {
		return recommendations;
	}

	public void setRecommendations(List<ShortRecord> recommendations) {
		this.recommendations = recommendations;
	}

	public Bookmark getBookmark() {
		return bookmark;
	}

	public void setBookmark(Bookmark bookmark) {
		this.bookmark = bookmark;
	}

	public Links getLinks() {
		return links;
	}

	public void setLinks(Links links) {
		this.links = links;
	}
	
	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public Field getEmbeddedVideo() {
		return embeddedVideo;
	}

	public void setEmbeddedVideo(Field embeddedVideo) {
		this.embeddedVideo = embeddedVideo;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public Field getInstitution() {
		return institution;
	}

	public void setInstitution(Field institution) {
		this.institution = institution;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getSearchEngine() {
		return searchEngine;
	}

	public void setSearchEngine(String searchEngine) {
		this.searchEngine = searchEngine;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public Integer getCharges() {
		return charges;
	}

	public void setCharges(Integer charges) {
		this.charges = charges;
	}

	public Date getMostRecentCharge() {
		return mostRecentCharge;
	}

	public void setMostRecentCharge(Date mostRecentCharge) {
		this.mostRecentCharge = mostRecentCharge;
	}

	public Date getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(Date dateAdded) {
		this.dateAdded = dateAdded;
	}

	public String getSearchInstitution() {
		return searchInstitution;
	}

	public void setSearchInstitution(String searchInstitution) {
		this.searchInstitution = searchInstitution;
	}

	/**
	 * True only when a string was stored through setData. getData can still return marshaled XML
	 * while this is false.
	 */
	public boolean hasData() {
		if (data != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * When no string is cached, the result of XmlUtil.marshal(this) is returned without being
	 * stored, so each call marshals again. If marshalling throws JAXBException, the error is
	 * logged and the still-null cached field is returned.
	 */
	public String getData() {
		if (this.data == null) {
			try {
				String data = XmlUtil.marshal(this);
				return data;

			} catch (JAXBException e) {

				logger.error(e.toString(), e);
			}
		}

		return this.data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public boolean isEnrichErrors() {
		return enrichErrors;
	}

	public void setEnrichErrors(boolean enrichErrors) {
		this.enrichErrors = enrichErrors;
	}

	/**
	 * Passing a literal null as the second argument picks this constructor, because null cannot
	 * convert to the primitive boolean of the other two-argument constructor. The deleted flag
	 * stays null here, so isDeleted reports false.
	 */
	public GreenRecord(String recordId, String error) {
		this.recordId = recordId;
		this.error = error;
	}

	/*
	 * These helper methods for id, hashCode, and equals don't account for "source" or "sourceId".
	 */
	@Override
	public int hashCode() {
		// A null id hashes like "", so records with null and empty ids get the same hash, which
		// matches equals treating them as equal.
		String thisId = recordId == null ? "" : recordId;
		return thisId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Uses instanceof rather than an exact class check, so an instance of a subclass can equal
		// a GreenRecord with the same id.
		if (this == obj) {
			return true;
		}
		if (obj instanceof GreenRecord) {
			GreenRecord anItem = (GreenRecord)obj;
			String anItemId = anItem.getRecordId();
			anItemId = anItemId == null ? "" : anItemId;
			String thisId = recordId == null ? "" : recordId;
			return thisId.equals(anItemId);
		} else {
			return false;
		}
	}

	/**
	 * Only the shape is tested: four digits, an optional hyphen, three digits, then a digit or X
	 * in either case. For example, "1234-567X" and "1234567x" pass, while "1234-56" and null fail.
	 */
	public boolean isIssnValid() {
		if (issn != null && issn.matches("^\\d\\d\\d\\d-?\\d\\d\\d(\\d|[xX])$")) {
			return true;
		}

		return false;
	}
	
	/**
	 * Only null and "" count as absent. A value of spaces counts as present.
	 */
	public boolean hasIssn() {
		if (issn != null && !issn.isEmpty()) {
			return true;
		}

		return false;
	}
	
	/**
	 * A non-empty isbns list counts even when its entries are empty strings, because only the
	 * list's size is checked.
	 */
	public boolean hasIssnOrIsbn() {
		if ((issn != null && !issn.isEmpty()) || (isbns != null && !isbns.isEmpty())) {
			return true;
		}

		return false;
	}

	/**
	 * Asks each Holding.isOnline, unlike isAvailableOnline, which looks at location status
	 * strings. A null or empty list gives false.
	 */
	public boolean isOnline() {
		if (holdings == null) {
			return false;
		}
		for (Holding holding : holdings) {
			if (holding.isOnline()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Only the first creator's value, the first publisher's name and the first image are carried
	 * over. For language, the primary language's id is used, not its value. Empty or null lists
	 * leave those properties unset.
	 */
	public ShortRecord toShortRecord() {
		ShortRecord shortRecord = new ShortRecord();

		shortRecord.setWorkId(workId);
		shortRecord.setRecordId(getRecordId());
		shortRecord.setTitle(getTitle());
		shortRecord.setSubtitle(getSubtitle());
		if ((creators != null) && !creators.isEmpty()) {
			shortRecord.setCreator(creators.get(0).getValue());
		}
		shortRecord.setType(workType);
		if (primaryLanguage != null) {
			shortRecord.setLanguage(primaryLanguage.getId());
		}
		if ((publishers != null) && !publishers.isEmpty()) {
			shortRecord.setPublisher(publishers.get(0).getName());
		}

		shortRecord.setDate(publicationDate);
		shortRecord.setThumbnail(getThumbnail());
		if ((images != null) && !images.isEmpty()) {
			shortRecord.setImage(images.get(0));
		}

		return shortRecord;
	}

	public void sortHoldings() {
		if (this.holdings == null) {
			return;
		}

		// Sorting a copy leaves this.holdings in its original order until the end of the method.
		// The copy shares the same Holding objects, so index changes made later show in both
		// lists.
		List<Holding> tmpHoldings = new ArrayList<Holding>(this.holdings);

		// sort by
		//
		// - online
		// - popularity
		// - holding id
		Collections.sort(tmpHoldings,
				new HoldingComparator(Component.ONLINE, Component.POPULARITY, Component.HOLDING_ID));

		// partition by collections
		LinkedHashMap<String, List<Holding>> collections = new LinkedHashMap<String, List<Holding>>();
		// The LinkedHashMap keeps collections in the order of their first holding in the sorted
		// copy. For example, if the sort yields b1 from collection B, then a1 and a2 from A, then
		// B's holdings come before A's in the final list. A null collection is a valid key of its
		// own.
		for (Holding holding : tmpHoldings) {
			addToMap(collections, holding.getCollection(), holding);
		}

		// sort by call number and holding id then partition by collection and
		// record id
		LinkedHashMap<String, List<Holding>> records = new LinkedHashMap<String, List<Holding>>();
		// The call-number sort inside each collection decides which collection-and-record group
		// appears first, because groups are keyed in first-seen order. A null collection or record
		// id turns into the text "null" inside the key.
		for (List<Holding> holdings : collections.values()) {
			Collections.sort(holdings, new HoldingComparator(Component.CALL_NUMBER, Component.HOLDING_ID));
			for (Holding holding : holdings) {
				addToMap(records, holding.getCollection() + "\t" + holding.getRecordId(), holding);
			}
		}

		// sort the final list by index
		resetHoldingsIndex();
		// resetHoldingsIndex just ran on this.holdings, which still held its original order, so
		// the index each holding carries here reflects its position from before this method.
		// Sorting each group by INDEX works from those values, not from the sorts above.
		List<Holding> finalHoldings = new ArrayList<>();
		for (List<Holding> holdings : records.values()) {
			Collections.sort(holdings, new HoldingComparator(Component.INDEX));
			finalHoldings.addAll(holdings);
		}

		// update holdings while maintaining reference

		this.holdings.clear();
		// Afterwards the index values are still the pre-sort positions. Call resetHoldingsIndex
		// again if indexes must match the new order.
		this.holdings.addAll(finalHoldings);
	}

	/**
	 * Fetches the key's list, creating and storing an empty one on first use, then appends.
	 * Duplicate values are kept, and a LinkedHashMap keeps keys in first-insertion order.
	 */
	public <K, V> void addToMap(final Map<K, List<V>> map, final K key, final V value) {
		List<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
		}
		list.add(value);
	}

	/**
	 * Null becomes "". Whitespace before a colon or semicolon is removed, and a trailing run of
	 * periods collapses to one. For example, "London ; Paris.." becomes "London; Paris.".
	 */
	public String format(String field) {
		if (field == null) {
			return "";
		}

		field = field.replaceAll("\\s+([:;])", "$1");
		field = field.replaceAll("\\.+$", ".");

		return field;
	}
	/**
	 * Numbers holdings 1, 2, 3 and so on in the list's current order. A null list is left alone.
	 */
	public void resetHoldingsIndex() {
		if (holdings == null) {
			return;
		}

		int index = 1;
		for (Holding holding : holdings) {
			holding.setIndex(index++);
		}
	}

	/**
	 * Gives each record its 1-based position in the given list. An empty list does nothing.
	 */
	public static void resetIndex(List<GreenRecord> records) {
		int index = 1;
		for (GreenRecord record : records) {
			record.setIndex(index++);
		}
	}

	/**
	 * Matches a location status of exactly "online", case-sensitive, and skips holdings whose
	 * location list is null.
	 */
	public boolean isAvailableOnline() {
		for (Holding holding : holdings) {
			if (holding.getLocations() == null) {
				continue;
			}
			for (Location location : holding.getLocations()) {
				if ("online".equals(location.getStatus())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * A linear scan that returns the first holding whose id equals the argument, or null when none
	 * does.
	 */
	public Holding findHolding(String holdingId) {
		for (Holding holding : getHoldings()) {
			if (holding.getHoldingId().equals(holdingId)) {
				return holding;
			}
		}

		return null;
	}

	/**
	 * Picks the holding that owns the lowest-ranked holdable location anywhere in the list. The
	 * strict comparison keeps the first one found on a tie. The hold request is created only when
	 * a match exists, and it receives that holding's record id, not its holding id. When nothing
	 * is holdable, an existing hold is left as it was.
	 */
	public void setupBestHoldingForHold() {
		String recordId = null;
		float ranking = Float.MAX_VALUE;
		for (Holding holding : holdings) {
			if (holding.getLocations() == null) {
				continue;
			}

			for (Location location : holding.getLocations()) {
				if (location.isHoldable() && location.getRanking() < ranking) {
					recordId = holding.getRecordId();
					ranking = location.getRanking();
				}
			}
		}
		if (recordId != null) {
			if (hold == null) {
				hold = new HoldRequest();
			}
			hold.setHoldable(true);
			hold.setRecordId(recordId);
		}
	}

	/**
	 * List.remove(Object) matches through Holding.equals and removes only the first equal entry.
	 */
	public void removeHolding(Holding holding) {
		holdings.remove(holding);
	}

	public Holding getMostAvailableHolding() {
		return getMostAvailableHolding(false);
	}
	
	public Holding getMostAvailablePhysicalHolding() {
		return getMostAvailableHolding(true);
	}

	/**
	 * The first holding considered is taken even without a location. A later one replaces it when
	 * the current best has no location and this one has, or when both have locations and this
	 * one's ranking is strictly lower. For example, with H1 having no location, H2 at rank 5 and
	 * H3 at rank 3, the pick goes H1, then H2, then H3. The result is null only when no holding is
	 * considered.
	 */
	public Holding getMostAvailableHolding(boolean physicalHoldingsOnly) {
		Holding mostAvailableHolding = null;
		
		Location mostAvailableLocation = null;
		for (Holding holding : holdings) {
			// TODO: Refactor this so rsri is separate
			if (physicalHoldingsOnly && holding.isOnline()) {
				// With physicalHoldingsOnly set, holdings that report themselves online are
				// skipped entirely.
				continue;
			}
			Location location = holding.getMostAvailableLocation();
			/*
			 * If no most available holding/location pair has been set or if the previous most
			 * available pair was null, but current one is not
			 */
			if (mostAvailableHolding == null || (mostAvailableLocation == null && location != null)) {
				mostAvailableHolding = holding;
				mostAvailableLocation = location;
			} else if (mostAvailableLocation != null && location != null) {
				if (location.getRanking() < mostAvailableLocation.getRanking()) {
					mostAvailableHolding = holding;
					mostAvailableLocation = location;
				}
			}
		}

		return mostAvailableHolding;
	}

	/**
	 * Returns the first holding whose active flag is TRUE, otherwise the first holding, or null
	 * when the list is empty.
	 */
	public Holding getActiveHolding() {
		for (Holding holding : holdings) {
			if (holding.getActive() != null && holding.getActive()) {
				return holding;
			}
		}

		return holdings.isEmpty() ? null : holdings.get(0);
	}

	public void limitHoldings(int limit) {
		if (limit < 0) {
			// A limit of zero is allowed. It removes every holding that is not required.
			throw new IllegalArgumentException("limit must be non-negative");
		}
		Set<Holding> requiredHoldings = new HashSet<Holding>();

		Holding activeHolding = getActiveHolding();
		// The set may end up holding null when a lookup finds nothing. Membership checks go
		// through Holding's equals and hashCode.
		requiredHoldings.add(activeHolding);

		Holding mostAvailableHolding = getMostAvailableHolding();
		// This compares whole holdings by Holding.getRanking, not by location ranking, so the kept
		// holding can differ from what getMostAvailableHolding chose.
		mostAvailableHolding = moreAvailableHolding(activeHolding, mostAvailableHolding);
		requiredHoldings.add(mostAvailableHolding);

		Holding mostAvailablePhysicalHolding = getMostAvailablePhysicalHolding();
		// The physical pick is weighed against the general pick only when the general pick is not
		// online.
		if (mostAvailableHolding != null && !mostAvailableHolding.isOnline()) {
			mostAvailablePhysicalHolding = moreAvailableHolding(mostAvailableHolding,
					mostAvailablePhysicalHolding);
		}
		requiredHoldings.add(mostAvailablePhysicalHolding);

		List<Holding> limitedHoldings = new ArrayList<Holding>(holdings);
		// Walking from the end drops the last non-required holdings first and stops once the size
		// reaches the limit. For example, with five holdings, limit 2 and required {h0, h4}, it
		// removes h3, h2 and h1, leaving [h0, h4]. Required holdings are kept even if that leaves
		// more than the limit.
		for (int i = limitedHoldings.size() - 1; i >= 0; i--) {
			if (limitedHoldings.size() <= limit) {
				break;
			}
			Holding candidateHolding = limitedHoldings.get(i);
			if (!requiredHoldings.contains(candidateHolding)) {
				limitedHoldings.remove(i);
			}
		}

		// Unlike sortHoldings, this assigns a new list, so references obtained earlier from
		// getHoldings no longer track the record.
		holdings = limitedHoldings;
	}

	/**
	 * Either argument may be null, in which case the other is returned. Otherwise the lower
	 * ranking wins, and a tie returns h1.
	 */
	public Holding moreAvailableHolding(Holding h1, Holding h2) {
		if (h1 == null) {
			return h2;
		} else if (h2 == null) {
			return h1;
		} else {
			return h1.getRanking() > h2.getRanking() ? h2 : h1;
		}
	}

	/**
	 * The record's own id comes first, followed by each holding's record id in list order. Nulls
	 * and duplicates are kept.
	 */
	public List<String> getRecordIds() {
		List<String> recordIds = new ArrayList<String>();
		recordIds.add(recordId);
		if (holdings != null) {
			for (Holding holding : holdings) {
				recordIds.add(holding.getRecordId());
			}
		} else {
			return recordIds;
		}

		return recordIds;
	}

	public String getOpenUrl() {
		if (links != null) {
			return links.getOpenurl();
		}

		return null;
	}

	/**
	 * Gathers authority values from creators, contributors and subjects, skipping nulls. The
	 * HashSet collapses duplicates and has no defined order.
	 */
	public Set<String> getAuthorityIds() {
		Set<String> authorityIds = new HashSet<String>();

		List<Field> fields = new ArrayList<Field>();
		if (creators != null) {
			fields.addAll(creators);
		}
		if (contributors != null) {
			fields.addAll(contributors);
		}
		if (subjects != null) {
			fields.addAll(subjects);
		}

		for (Field field : fields) {
			if (field.getAuthority() != null) {
				authorityIds.add(field.getAuthority());
			}
		}

		return authorityIds;
	}

	/**
	 * Returns the first holding whose own resource link equals the record-level OpenURL. It
	 * returns null when either side is missing.
	 */
	public Holding getOpenUrlHolding() {
		if (holdings == null || links == null || links.getOpenurl() == null) {
			return null;
		}

		for (Holding holding : holdings) {
			if (holding.getLinks() != null && links.getOpenurl().equals(holding.getLinks().getResource())) {
				return holding;
			}
		}

		return null;
	}

	@Override
	public GreenRecord clone() {
		try {
			// super.clone makes a shallow copy; the assignments below replace only the fields they
			// name. The publishers, otherTitles, genres, languages, fields, images, request, hold
			// and features fields still point to the same objects as the original.
			GreenRecord clone = (GreenRecord)super.clone();

			clone.citations = citations != null ? citations.clone() : null;
			// Date is mutable, so each date is cloned to keep changes to one record's dates out of
			// the other.
			clone.dateAdded = dateAdded != null ? (Date)dateAdded.clone() : null;
			clone.mostRecentCharge = mostRecentCharge != null ? (Date)mostRecentCharge.clone() : null;
			clone.embeddedVideo = embeddedVideo != null ? embeddedVideo.clone() : null;
			clone.institution = institution != null ? institution.clone() : null;
			clone.primaryLanguage = primaryLanguage != null ? primaryLanguage.clone() : null;
			clone.links = links != null ? links.clone() : null;
			clone.holdings = Cloner.clone(holdings);
			clone.contributors = Cloner.clone(contributors);
			clone.creators = Cloner.clone(creators);
			clone.notes = Cloner.clone(notes);
			clone.subjects = Cloner.clone(subjects);
			clone.unlinkedMarcHoldings = Cloner.clone(unlinkedMarcHoldings);
			clone.recommendations = Cloner.clone(recommendations);
			clone.bookmark = bookmark != null ? bookmark.clone() : null;
			clone.series = Cloner.clone(series);
			clone.continuedBy = Cloner.clone(continuedBy);
			clone.continues = Cloner.clone(continues);
			clone.isbns = Cloner.clone(isbns);
			clone.scopes = Cloner.clone(scopes);
			clone.orange = Cloner.clone(orange);

			return clone;
		} catch (CloneNotSupportedException e) {
			// Cloneable is implemented
			throw new InternalError();
		}
	}

	@Override
	public String toString() {
		return NullUtil.ifClear(this.title, this.recordId, "");
	}
	
	/**
	 * These three flags and scopes stay out of XML. super.clone copies the flags, and the scopes
	 * list is copied through Cloner.clone.
	 */
	@XmlTransient
	public boolean isRsrcIsOpenUrl() {
		return rsrcIsOpenUrl;
	}

	@XmlTransient
	public int getRsiResponses() {
		return rsiResponses;
	}

	@XmlTransient
	public boolean isRsiAvailable() {
		return rsiAvailable;
	}
	
	@XmlTransient
	public List<String> getScopes() {
		return scopes;
	}

	public void setRsrcIsOpenUrl(boolean rsrcIsOpenUrl) {
		this.rsrcIsOpenUrl = rsrcIsOpenUrl;
	}
	
	public void setRsiResponses(int rsiResponses) {
		this.rsiResponses = rsiResponses;
	}
	
	public void setRsiAvailable(boolean rsiAvailable) {
		this.rsiAvailable = rsiAvailable;
	}

	public void setScopes(List<String> scopes) {
		this.scopes = scopes;
	}

	public OrangeRecord getOrange() {
		return orange;
	}

	public void setOrange(OrangeRecord orange) {
		this.orange = orange;
	}
	public Features getFeatures() {
		return features;
	}

	public void setFeatures(Features features) {

		this.features = features;
	}
}

/*
 * Holds one patron hold as read from the web service's XML. JAXB fills the fields straight from
 * elements of the same name. The four Date fields pass through the nested DateAdapter, which turns
 * "yyyy-MM-dd" text into a Date and back while holding a shared lock. The string constants name
 * the codes that holdStatus and holdInactiveReasonID carry. Getters and setters expose each field
 * without checks, and toString prints them all.
 */
package edu.byu.hbll.symws_client_java.service.lookupPatronInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * There is no explicit constructor, so JAXB uses the implicit no-argument one and then sets the
 * fields; any field whose element is absent from the XML keeps its Java default.
 */
public class Hold{
	
	/*
	Status possibilities:
	1 : Inactive
	2 : Active
	*/
	
	public static final String STATUS_INACTIVE = "1";
	/**
	 * The codes are strings because holdStatus is a String field, so compare them with equals, for
	 * example STATUS_ACTIVE.equals(getHoldStatus()), not with ==.
	 */
	public static final String STATUS_ACTIVE = "2";
	
	/*
	Possibilities for holdInactiveReasonID
	FILLED : Hold has been filled
	CANCELLED : Hold has been cancelled
	*/
	
	public static final String INACTIVE_REASON_FILLED = "FILLED";
	/**
	 * These are matched against holdInactiveReasonID; like the status codes they are text, so
	 * compare them with equals.
	 */
	public static final String INACTIVE_REASON_CANCELLED = "CANCELLED";
	
	/**
	 * The package sets field access, so JAXB writes these protected fields directly and does not
	 * run the setters below while unmarshalling; each element name here must match the tag in the
	 * reply.
	 */
	@XmlElement(name="holdKey")
	protected String holdKey;
	@XmlElement(name="titleKey")
	protected String titleKey;
	@XmlElement(name="itemId")
	protected String itemId;
	@XmlElement(name="callNumber")
	protected String callNumber;
	@XmlElement(name="displayableCallNumber")
	protected String displayableCallNumber;
	@XmlElement(name="blanketHoldCopiesNeeded")
	protected int blanketHoldCopiesNeeded;
	@XmlElement(name="blanketHoldCopiesReceived")
	protected int blanketHoldCopiesReceived;
	/**
	 * A missing element leaves the Date null; present text goes through DateAdapter, whose parse
	 * throws ParseException when the text does not start with a yyyy-MM-dd date.
	 */
	@XmlElement(name="expiresDate")
	@XmlJavaTypeAdapter(DateAdapter.class)
	protected Date expiresDate;
	/**
	 * Holds a text code, matching STATUS_INACTIVE or STATUS_ACTIVE as listed above.
	 */
	@XmlElement(name="holdStatus")
	protected String holdStatus;
	@XmlElement(name="holdInactiveReasonID")
	protected String holdInactiveReasonID;
	@XmlElement(name="holdInactiveReasonDescription")
	protected String holdInactiveReasonDescription;
	@XmlElement(name="holdInactiveType")
	protected String holdInactiveType;
	@XmlElement(name="itemTypeID")
	protected String itemTypeID;
	@XmlElement(name="itemTypeDescription")
	protected String itemTypeDescription;
	@XmlElement(name="title")
	protected String title;
	@XmlElement(name="author")
	protected String author;
	@XmlElement(name="itemLibraryID")
	protected String itemLibraryID;
	@XmlElement(name="itemLibraryDescription")
	protected String itemLibraryDescription;
	@XmlElement(name="pickupLibraryID")
	protected String pickupLibraryID;
	@XmlElement(name="pickupLibraryDescription")
	protected String pickupLibraryDescription;
	@XmlElement(name="placedDate")
	@XmlJavaTypeAdapter(DateAdapter.class)
	protected Date placedDate;
	@XmlElement(name="reserve")
	protected boolean reserve;
	@XmlElement(name="recallStatus")
	protected String recallStatus;
	@XmlElement(name="available")
	protected boolean available;
	@XmlElement(name="availableDate")
	@XmlJavaTypeAdapter(DateAdapter.class)
	protected Date availableDate;
	@XmlElement(name="availableExpiresDate")
	@XmlJavaTypeAdapter(DateAdapter.class)
	protected Date availableExpiresDate;
	@XmlElement(name="intransit")
	protected boolean intransit;
	@XmlElement(name="queuePosition")
	protected int queuePosition;
	@XmlElement(name="queueLength")
	protected int queueLength;
	@XmlElement(name="holdPlacedWithOverride")
	protected boolean holdPlacedWithOverride;
	@XmlElement(name="orderLibraryID")
	protected String orderLibraryID;
	@XmlElement(name="orderLibraryDescription")
	protected String orderLibraryDescription;

	/**
	 * JAXB calls unmarshal for each date element it reads and marshal for each date it writes;
	 * both go through the static helpers, so every adapter instance shares one formatter.
	 */
	public static class DateAdapter extends XmlAdapter<String, Date> {
		/**
		 * Uses the JVM default time zone and lenient parsing, so "2021-02-30" is accepted and
		 * rolls over to 2 March 2021 instead of failing.
		 */
		private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

		@Override
		public Date unmarshal(String v) throws Exception {
			return stringToDate(v);
		}

		@Override
		public String marshal(Date v) throws Exception {
			return dateToString(v);
		}
		
		/**
		 * Parses from the start of the text only as far as the pattern needs, so
		 * "2021-03-05T10:15" gives midnight on 5 March 2021 in the default zone and the time part
		 * is ignored.
		 */
		protected static Date stringToDate(String str) throws ParseException{
			Date date;
			// SimpleDateFormat keeps mutable state while parsing or formatting, so the shared
			// instance is locked here; without the lock, concurrent calls can return wrong dates
			// or throw.
			synchronized (DATE_FORMAT) {
				date = DATE_FORMAT.parse(str);
			}
			return date;
			
		}
		
		/**
		 * Keeps only the day: a Date for 14:30 on 5 March 2021 in the default zone prints as
		 * "2021-03-05", so a round trip through XML loses the time.
		 */
		protected static String dateToString(Date date) {
			String str;
			synchronized (DATE_FORMAT) {
				str = DATE_FORMAT.format(date);
			}
			return str;
		}
	}
	
	/**
	 * The accessors store and return references as given, with no validation; a Date returned by a
	 * getter is the stored object, so changing it changes this hold.
	 */
	public String getHoldKey() {
		return holdKey;
	}
	public void setHoldKey(String holdKey) {
		this.holdKey = holdKey;
	}
	public String getTitleKey() {
		return titleKey;
	}
	public void setTitleKey(String titleKey) {
		this.titleKey = titleKey;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getCallNumber() {
		return callNumber;
	}
	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}
	public String getDisplayableCallNumber() {
		return displayableCallNumber;
	}
	public void setDisplayableCallNumber(String displayableCallNumber) {
		this.displayableCallNumber = displayableCallNumber;
	}
	public int getBlanketHoldCopiesNeeded() {
		return blanketHoldCopiesNeeded;
	}
	public void setBlanketHoldCopiesNeeded(int blanketHoldCopiesNeeded) {
		this.blanketHoldCopiesNeeded = blanketHoldCopiesNeeded;
	}
	public int getBlanketHoldCopiesReceived() {
		return blanketHoldCopiesReceived;
	}
	public void setBlanketHoldCopiesReceived(int blanketHoldCopiesReceived) {
		this.blanketHoldCopiesReceived = blanketHoldCopiesReceived;
	}
	public Date getExpiresDate() {
		return expiresDate;
	}
	public void setExpiresDate(Date expiresDate) {
		this.expiresDate = expiresDate;
	}
	public String getHoldStatus() {
		return holdStatus;
	}
	public void setHoldStatus(String holdStatus) {
		this.holdStatus = holdStatus;
	}
	public String getHoldInactiveReasonID() {
		return holdInactiveReasonID;
	}
	public void setHoldInactiveReasonID(String holdInactiveReasonID) {
		this.holdInactiveReasonID = holdInactiveReasonID;
	}
	public String getHoldInactiveReasonDescription() {
		return holdInactiveReasonDescription;
	}
	public void setHoldInactiveReasonDescription(String holdInactiveReasonDescription) {
		this.holdInactiveReasonDescription = holdInactiveReasonDescription;
	}
	public String getHoldInactiveType() {
		return holdInactiveType;
	}
	public void setHoldInactiveType(String holdInactiveType) {
		this.holdInactiveType = holdInactiveType;
	}
	public String getItemTypeID() {
		return itemTypeID;
	}
	public void setItemTypeID(String itemTypeID) {
		this.itemTypeID = itemTypeID;
	}
	public String getItemTypeDescription() {
		return itemTypeDescription;
	}
	public void setItemTypeDescription(String itemTypeDescription) {
		this.itemTypeDescription = itemTypeDescription;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getItemLibraryID() {
		return itemLibraryID;
	}
	public void setItemLibraryID(String itemLibraryID) {
		this.itemLibraryID = itemLibraryID;
	}
	public String getItemLibraryDescription() {
		return itemLibraryDescription;
	}
	public void setItemLibraryDescription(String itemLibraryDescription) {
		this.itemLibraryDescription = itemLibraryDescription;
	}
	public String getPickupLibraryID() {
		return pickupLibraryID;
	}
	public void setPickupLibraryID(String pickupLibraryID) {
		this.pickupLibraryID = pickupLibraryID;
	}
	public String getPickupLibraryDescription() {
		return pickupLibraryDescription;
	}
	public void setPickupLibraryDescription(String pickupLibraryDescription) {
		this.pickupLibraryDescription = pickupLibraryDescription;
	}
	public Date getPlacedDate() {
		return placedDate;
	}
	public void setPlacedDate(Date placedDate) {
		this.placedDate = placedDate;
	}
	public boolean isReserve() {
		return reserve;
	}
	public void setReserve(boolean reserve) {
		this.reserve = reserve;
	}
	public String getRecallStatus() {
		return recallStatus;
	}
	public void setRecallStatus(String recallStatus) {
		this.recallStatus = recallStatus;
	}
	public boolean isAvailable() {
		return available;
	}
	public void setAvailable(boolean available) {
		this.available = available;
	}
	public Date getAvailableDate() {
		return availableDate;
	}
	public void setAvailableDate(Date availableDate) {
		this.availableDate = availableDate;
	}
	public Date getAvailableExpiresDate() {
		return availableExpiresDate;
	}
	public void setAvailableExpiresDate(Date availableExpiresDate) {
		this.availableExpiresDate = availableExpiresDate;
	}
	public boolean isIntransit() {
		return intransit;
	}
	public void setIntransit(boolean intransit) {
		this.intransit = intransit;
	}
	public int getQueuePosition() {
		return queuePosition;
	}
	public void setQueuePosition(int queuePosition) {
		this.queuePosition = queuePosition;
	}
	public int getQueueLength() {
		return queueLength;
	}
	public void setQueueLength(int queueLength) {
		this.queueLength = queueLength;
	}
	public boolean isHoldPlacedWithOverride() {
		return holdPlacedWithOverride;
	}
	public void setHoldPlacedWithOverride(boolean holdPlacedWithOverride) {
		this.holdPlacedWithOverride = holdPlacedWithOverride;
	}
	public String getOrderLibraryID() {
		return orderLibraryID;
	}
	public void setOrderLibraryID(String orderLibraryID) {
		this.orderLibraryID = orderLibraryID;
	}
	public String getOrderLibraryDescription() {
		return orderLibraryDescription;
	}
	public void setOrderLibraryDescription(String orderLibraryDescription) {
		this.orderLibraryDescription = orderLibraryDescription;
	}
	/**
	 * Lists every field; nulls print as "null", and dates use Date.toString rather than the
	 * yyyy-MM-dd form the adapter writes.
	 */
	@Override
	public String toString() {
		return "Hold [holdKey=" + holdKey + ", titleKey=" + titleKey + ", itemId=" + itemId + ", callNumber=" + callNumber
				+ ", displayableCallNumber=" + displayableCallNumber + ", blanketHoldCopiesNeeded="
				+ blanketHoldCopiesNeeded + ", blanketHoldCopiesReceived=" + blanketHoldCopiesReceived + ", expiresDate="
				+ expiresDate + ", holdStatus=" + holdStatus + ", holdInactiveReasonID=" + holdInactiveReasonID
				+ ", holdInactiveReasonDescription=" + holdInactiveReasonDescription + ", holdInactiveType="
				+ holdInactiveType + ", itemTypeID=" + itemTypeID + ", itemTypeDescription=" + itemTypeDescription
				+ ", title=" + title + ", author=" + author + ", itemLibraryID=" + itemLibraryID
				+ ", itemLibraryDescription=" + itemLibraryDescription + ", pickupLibraryID=" + pickupLibraryID
				+ ", pickupLibraryDescription=" + pickupLibraryDescription + ", placedDate=" + placedDate + ", reserve="
				+ reserve + ", recallStatus=" + recallStatus + ", available=" + available + ", availableDate="
				+ availableDate + ", availableExpiresDate=" + availableExpiresDate + ", intransit=" + intransit
				+ ", queuePosition=" + queuePosition + ", queueLength=" + queueLength + ", holdPlacedWithOverride="
				+ holdPlacedWithOverride + ", orderLibraryID=" + orderLibraryID + ", orderLibraryDescription="
				+ orderLibraryDescription + "]";
	}
	
}

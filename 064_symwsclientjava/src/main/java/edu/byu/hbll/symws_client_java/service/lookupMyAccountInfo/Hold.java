package edu.byu.hbll.symws_client_java.service.lookupMyAccountInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Java object for HoldRetrieved
 * 
 *
 */
public class Hold {

	/**
	 * Indicates a hold is not active
	 */
	public static final String STATUS_INACTIVE = "1";
	
	/**
	 * Indicates a hold is active
	 */
	public static final String STATUS_ACTIVE = "2";
	
	/**
	 * Possible hold inactive reason
	 */
	public static final String INACTIVE_REASON_FILLED = "FILLED";
	
	/**
	 * Possible hold inactive reason
	 */
	public static final String INACTIVE_REASON_CANCELLED = "CANCELLED";
	
	/**
	 * The hold's key.
	 */
	@XmlElement(name = "holdKey")
	protected String holdKey;
	
	/**
	 * The key of the held title
	 */
	@XmlElement(name = "titleKey")
	protected String titleKey;
	
	/**
	 * The ID of the held item
	 */
	@XmlElement(name = "itemID")
	protected String itemId;
	
	/**
	 * The call number of the held item
	 */
	@XmlElement(name = "callNumber")
	protected String callNumber;
	
	/**
	 * This is the call number to display to the user
	 */
	@XmlElement(name = "displayableCallNumber")
	protected String displayableCallNumber;
	
	/**
	 * Copies needed by patron for a blanket hold
	 */
	@XmlElement(name = "blanketHoldCopiesNeeded")
	protected int blanketHoldCopiesNeeded;
	
	/**
	 * Copies received for blanket hold
	 */
	@XmlElement(name = "blanketHoldCopiesReceived")
	protected int blanketHoldCopiesReceived;
	
	/**
	 * Date indicating when this hold will expire.
	 */
	@XmlElement(name = "expiresDate")
	@XmlJavaTypeAdapter(DateAdapter.class)
	protected Date expiresDate;
	
	/**
	 * ID of the status of this item
	 */
	@XmlElement(name = "holdStatus")
	protected String holdStatus;
	
	/**
	 * If this hold is not active, the reason indentifier is in this element
	 */
	@XmlElement(name = "holdInactiveReasonID")
	protected String holdInactiveReasonID;
	
	/**
	 * Description of the inactive reason
	 */
	@XmlElement(name = "holdInactiveReasonDescription")
	protected String holdInactiveReasonDescription;
	
	/**
	 * The type of hold inactive reason
	 */
	@XmlElement(name = "holdInactiveType")
	protected String holdInactiveType;
	
	/**
	 * ID of the type of the item
	 */
	@XmlElement(name = "itemTypeID")
	protected String itemTypeID;
	
	/**
	 * Description of the item's type
	 */
	@XmlElement(name = "itemTypeDescription")
	protected String itemTypeDescription;
	
	/**
	 * Title of the item
	 */
	@XmlElement(name = "title")
	protected String title;
	
	/**
	 * The author of the item
	 */
	@XmlElement(name = "author")
	protected String author;
	
	/**
	 * ID of the library that owns the item
	 */
	@XmlElement(name = "itemLibraryID")
	protected String itemLibraryID;
	
	/**
	 * Description of the library that owns the item
	 */
	@XmlElement(name = "itemLibraryDescription")
	protected String itemLibraryDescription;
	
	/**
	 * ID of the pickup location
	 */
	@XmlElement(name = "pickupLibraryID")
	protected String pickupLibraryID;
	
	/**
	 * Description of the location to pick up the item at
	 */
	@XmlElement(name = "pickupLibraryDescription")
	protected String pickupLibraryDescription;
	
	/**
	 * The date the hold was placed
	 */
	@XmlElement(name = "placedDate")
	@XmlJavaTypeAdapter(DateAdapter.class)
	protected Date placedDate;
	
	/**
	 * Is this a reserves hold or not
	 */
	@XmlElement(name = "reserve")
	protected boolean reserve;
	
	/**
	 * This reflects the hold recall status
	 */
	@XmlElement(name = "recallStatus")
	protected String recallStatus;
	
	/**
	 * Is the item available
	 */
	@XmlElement(name = "available")
	protected boolean available;
	
	/**
	 * The date available.
	 */
	@XmlElement(name = "availableDate")
	@XmlJavaTypeAdapter(DateAdapter.class)
	protected Date availableDate;
	
	/**
	 * The date the availability expires.
	 */
	@XmlElement(name = "availableExpiresDate")
	@XmlJavaTypeAdapter(DateAdapter.class)
	protected Date availableExpiresDate;
	
	/**
	 * Is the item intransit to the pickup library
	 */
	@XmlElement(name = "intransit")
	protected boolean intransit;
	
	/**
	 * The hold's Queue Postion
	 */
	@XmlElement(name = "queuePosition")
	protected int queuePosition;
	
	/**
	 * The hold's Queue Length
	 */
	@XmlElement(name = "queueLength")
	protected int queueLength;
	
	/**
	 * was the hold placed using overrides
	 */
	@XmlElement(name = "holdPlacedWithOverride")
	protected boolean holdPlacedWithOverride;
	
	/**
	 * The id of the library that enter this
	 */
	@XmlElement(name = "orderLibraryID")
	protected String orderLibraryID;
	
	/**
	 * The description of the library that entered this
	 */
	@XmlElement(name = "orderLibraryDescription")
	protected String orderLibraryDescription;
	


	/**
	 * Converts between the yyyy-MM-dd text of the service and java.util.Date for the four Date
	 * fields of this class. The package-wide adapters cover only LocalDate and LocalDateTime, so
	 * each of these fields has to name this adapter itself.
	 */
	public static class DateAdapter extends XmlAdapter<String, Date> {
		
		/**
		 * SimpleDateFormat keeps working state in its fields and is not thread-safe, so this
		 * single shared instance is only touched while holding its lock. It uses the JVM default
		 * time zone and is lenient, so "2020-13-01" parses as 1 January 2021.
		 */
		private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
		
		@Override
		public Date unmarshal(String v) throws Exception {
			// The text must begin with a yyyy-MM-dd date or a ParseException is thrown. Trailing
			// text such as a time part is ignored, so "2020-05-01T10:30" gives midnight of 1 May
			// 2020.
			return stringToDate(v);
		}

		@Override
		public String marshal(Date v) throws Exception {
			// Writes only the calendar day in the JVM default time zone and drops the time of day.
			// A round trip therefore turns any Date into midnight of that day.
			return dateToString(v);
		}
		
		protected static Date stringToDate(String str) throws ParseException {
			// Lock on the shared formatter, since concurrent unmarshalling without it can return
			// wrong dates or throw.
			synchronized(DATE_FORMAT) {
				return DATE_FORMAT.parse(str);
			}
		}
		
		protected static String dateToString(Date date) {
			// Uses the same lock as parsing, because format and parse share the formatter's
			// internal calendar.
			synchronized(DATE_FORMAT) {
				return DATE_FORMAT.format(date);
			}
		}
				
	}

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

	/**
	 * Numeric and boolean fields stay 0 or false when their element is absent. That cannot be told
	 * apart from a zero or false the service actually sent.
	 */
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

	/**
	 * This and the other Date getters and setters store and return the Date object itself without
	 * copying, so changing it changes this hold.
	 */
	public Date getExpiresDate() {
		return expiresDate;
	}

	public void setExpiresDate(Date expiresDate) {
		this.expiresDate = expiresDate;
	}

	/**
	 * Holds a string code. Compare it with STATUS_ACTIVE or STATUS_INACTIVE using equals, not ==.
	 */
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

	public void setHoldInactiveReasonDescription(
			String holdInactiveReasonDescription) {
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

	@Override
	public String toString() {
		// Dates appear in Date.toString form with time and zone, not in the yyyy-MM-dd form of the
		// XML. Unset fields print as null.
		return "Hold [holdKey=" + holdKey + ", titleKey=" + titleKey
				+ ", itemId=" + itemId + ", callNumber=" + callNumber
				+ ", displayableCallNumber=" + displayableCallNumber
				+ ", blanketHoldCopiesNeeded=" + blanketHoldCopiesNeeded
				+ ", blanketHoldCopiesReceived=" + blanketHoldCopiesReceived
				+ ", expiresDate=" + expiresDate + ", holdStatus=" + holdStatus
				+ ", holdInactiveReasonID=" + holdInactiveReasonID
				+ ", holdInactiveReasonDescription="
				+ holdInactiveReasonDescription + ", holdInactiveType="
				+ holdInactiveType + ", itemTypeID=" + itemTypeID
				+ ", itemTypeDescription=" + itemTypeDescription + ", title="
				+ title + ", author=" + author + ", itemLibraryID="
				+ itemLibraryID + ", itemLibraryDescription="
				+ itemLibraryDescription + ", pickupLibraryID="
				+ pickupLibraryID + ", pickupLibraryDescription="
				+ pickupLibraryDescription + ", placedDate=" + placedDate
				+ ", reserve=" + reserve + ", recallStatus=" + recallStatus
				+ ", available=" + available + ", availableDate="
				+ availableDate + ", availableExpiresDate="
				+ availableExpiresDate + ", intransit=" + intransit
				+ ", queuePosition=" + queuePosition + ", queueLength="
				+ queueLength + ", holdPlacedWithOverride="
				+ holdPlacedWithOverride + ", orderLibraryID=" + orderLibraryID
				+ ", orderLibraryDescription=" + orderLibraryDescription + "]";
	}

	
	
}

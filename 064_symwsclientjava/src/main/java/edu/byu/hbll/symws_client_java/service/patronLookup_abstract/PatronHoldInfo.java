package edu.byu.hbll.symws_client_java.service.patronLookup_abstract;

import java.time.LocalDate;

import javax.xml.bind.annotation.XmlElement;

/**
 * The Class PatronHoldInfo.
 */
public class PatronHoldInfo {
    
    /**
     * The Enum HoldInactiveType.
     */
    public enum HoldInactiveType {
        
        /** The hold inactive reason none. */
        HOLD_INACTIVE_REASON_NONE,
        
        /** The hold inactive reason filled. */
        HOLD_INACTIVE_REASON_FILLED,
        
        /** The hold inactive reason cancelled. */
        HOLD_INACTIVE_REASON_CANCELLED,
        
        /** The hold inactive reason expired. */
        HOLD_INACTIVE_REASON_EXPIRED,
        
        /** The hold inactive reason cancelled on reserve. */
        HOLD_INACTIVE_REASON_CANCELLED_ON_RESERVE,
        
        /** The hold inactive reason blanket noneed. */
        HOLD_INACTIVE_REASON_BLANKET_NONEED,
        
        /** The hold inactive reason cancelled on order. */
        HOLD_INACTIVE_REASON_CANCELLED_ON_ORDER,
        
        /** The hold inactive reason modified order. */
        HOLD_INACTIVE_REASON_MODIFIED_ORDER,
        
        /** The hold inactive reason exp onshelf. */
        HOLD_INACTIVE_REASON_EXP_ONSHELF;
    }
    
    /** The hold key. */
    @XmlElement
    private Long holdKey;
    
    /** The title key. */
    @XmlElement
    private Long titleKey;
    
    /** The item id. */
    @XmlElement(name = "itemID")
    private String itemId;
    
    /** The call number. */
    @XmlElement
    private String callNumber;
    
    /** The displayable call number. */
    @XmlElement
    private String displayableCallNumber;
    
    /** The blanket hold id. */
    @XmlElement(name = "blanketHoldID")
    private String blanketHoldId;
    
    /** The blanket hold copies needed. */
    @XmlElement
    private Integer blanketHoldCopiesNeeded;
    
    /** The blanket hold copies received. */
    @XmlElement
    private Integer blanketHoldCopiesReceived;
    
    /** The expires date. */
    @XmlElement
    private LocalDate expiresDate;
    
    /** The hold status. */
    @XmlElement
    private Integer holdStatus;
    
    /** The hold inactive reason id. */
    @XmlElement(name = "holdInactiveReasonID")
    private String holdInactiveReasonId;
    
    /** The hold inactive type. */
    @XmlElement
    private HoldInactiveType holdInactiveType;
    
    /** The item type id. */
    @XmlElement(name = "itemTypeID")
    private String itemTypeId;
    
    /** The item type description. */
    @XmlElement
    private String itemTypeDescription;
    
    /** The title. */
    @XmlElement
    private String title;
    
    /** The author. */
    @XmlElement
    private String author;
    
    /** The item library id. */
    @XmlElement(name = "itemLibraryID")
    private String itemLibraryId;
    
    /** The item library description. */
    @XmlElement
    private String itemLibraryDescription;
    
    /** The pickup library id. */
    @XmlElement(name = "pickupLibraryID")
    private String pickupLibraryId;
    
    /** The pickup library description. */
    @XmlElement
    private String pickupLibraryDescription;
    
    /** The placed date. */
    @XmlElement
    private LocalDate placedDate;
    
    /** The mail service id. */
    @XmlElement(name = "mailServiceID")
    private String mailServiceId;
    
    /** The mail service description. */
    @XmlElement
    private String mailServiceDescription;
    
    /** The reserve. */
    @XmlElement
    private Boolean reserve;
    
    /** The recall status. */
    @XmlElement
    private String recallStatus;
    
    /** The available. */
    @XmlElement
    private Boolean available;
    
    /** The intransit. */
    @XmlElement
    private Boolean intransit;
    
    /** The available date. */
    @XmlElement
    private LocalDate availableDate;
    
    /** The available expires date. */
    @XmlElement
    private LocalDate availableExpiresDate;
    
    /** The queue position. */
    @XmlElement
    private Integer queuePosition;
    
    /** The queue length. */
    @XmlElement
    private Integer queueLength;
    
    /** The suspend start date. */
    @XmlElement
    private LocalDate suspendStartDate; 
    
    /** The suspend end date. */
    @XmlElement
    private LocalDate suspendEndDate;
    
    /** The hold placed with override. */
    @XmlElement
    private Boolean holdPlacedWithOverride;
    
    /** The order fiscal cycle. */
    @XmlElement
    private Integer orderFiscalCycle;
    
    /** The order id. */
    @XmlElement(name = "orderID")
    private String orderId;
    
    /** The order library id. */
    @XmlElement(name = "orderLibraryID")
    private String orderLibraryId;
    
    /** The order library description. */
    @XmlElement
    private String orderLibraryDescription;
    
    /** The order line. */
    @XmlElement
    private String orderLine;
    
    /**
     * Gets the hold key.
     *
     * @return the hold key
     */
    public Long getHoldKey() {
        // Every field is a boxed type or reference left null until set. Unboxing a missing hold
        // key, as in long k = getHoldKey(), throws NullPointerException.
        return holdKey;
    }

    /**
     * Sets the hold key.
     *
     * @param holdKey the new hold key
     */
    public void setHoldKey(Long holdKey) {
        // This setter, like the rest, stores its argument as given, null included, with no
        // validation.
        this.holdKey = holdKey;
    }

    /**
     * Gets the title key.
     *
     * @return the title key
     */
    public Long getTitleKey() {
        return titleKey;
    }

    /**
     * Sets the title key.
     *
     * @param titleKey the new title key
     */
    public void setTitleKey(Long titleKey) {
        this.titleKey = titleKey;
    }

    /**
     * Gets the item id.
     *
     * @return the item id
     */
    public String getItemId() {
        // The element name "itemID" comes from the annotation, not the field, so renaming this
        // field or its accessors leaves the XML unchanged. The same applies to every field whose
        // element name ends in "ID".
        return itemId;
    }

    /**
     * Sets the item id.
     *
     * @param itemId the new item id
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Gets the call number.
     *
     * @return the call number
     */
    public String getCallNumber() {
        return callNumber;
    }

    /**
     * Sets the call number.
     *
     * @param callNumber the new call number
     */
    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    /**
     * Gets the displayable call number.
     *
     * @return the displayable call number
     */
    public String getDisplayableCallNumber() {
        // This is held separately from callNumber, and setting one never updates the other.
        return displayableCallNumber;
    }

    /**
     * Sets the displayable call number.
     *
     * @param displayableCallNumber the new displayable call number
     */
    public void setDisplayableCallNumber(String displayableCallNumber) {
        this.displayableCallNumber = displayableCallNumber;
    }

    /**
     * Gets the blanket hold id.
     *
     * @return the blanket hold id
     */
    public String getBlanketHoldId() {
        return blanketHoldId;
    }

    /**
     * Sets the blanket hold id.
     *
     * @param blanketHoldId the new blanket hold id
     */
    public void setBlanketHoldId(String blanketHoldId) {
        this.blanketHoldId = blanketHoldId;
    }

    /**
     * Gets the blanket hold copies needed.
     *
     * @return the blanket hold copies needed
     */
    public Integer getBlanketHoldCopiesNeeded() {
        return blanketHoldCopiesNeeded;
    }

    /**
     * Sets the blanket hold copies needed.
     *
     * @param blanketHoldCopiesNeeded the new blanket hold copies needed
     */
    public void setBlanketHoldCopiesNeeded(Integer blanketHoldCopiesNeeded) {
        this.blanketHoldCopiesNeeded = blanketHoldCopiesNeeded;
    }

    /**
     * Gets the blanket hold copies received.
     *
     * @return the blanket hold copies received
     */
    public Integer getBlanketHoldCopiesReceived() {
        // No check ties received copies to blanketHoldCopiesNeeded. Received may exceed needed, as
        // with 4 received against 3 needed, and is stored unchanged.
        return blanketHoldCopiesReceived;
    }

    /**
     * Sets the blanket hold copies received.
     *
     * @param blanketHoldCopiesReceived the new blanket hold copies received
     */
    public void setBlanketHoldCopiesReceived(Integer blanketHoldCopiesReceived) {
        this.blanketHoldCopiesReceived = blanketHoldCopiesReceived;
    }

    /**
     * Gets the expires date.
     *
     * @return the expires date
     */
    public LocalDate getExpiresDate() {
        return expiresDate;
    }

    /**
     * Sets the expires date.
     *
     * @param expiresDate the new expires date
     */
    public void setExpiresDate(LocalDate expiresDate) {
        // This is stored as given; no check orders the expiry date after placedDate.
        this.expiresDate = expiresDate;
    }

    /**
     * Gets the hold status.
     *
     * @return the hold status
     */
    public Integer getHoldStatus() {
        // The status is a bare Integer, and this class gives no names for its values. Compare with
        // equals or after a null check, since == compares references and fails for equal values
        // outside -128 to 127, such as two Integer objects holding 300.
        return holdStatus;
    }

    /**
     * Sets the hold status.
     *
     * @param holdStatus the new hold status
     */
    public void setHoldStatus(Integer holdStatus) {
        this.holdStatus = holdStatus;
    }

    /**
     * Gets the hold inactive reason id.
     *
     * @return the hold inactive reason id
     */
    public String getHoldInactiveReasonId() {
        // This id and holdInactiveType are set independently. Nothing derives one from the other,
        // so they can disagree.
        return holdInactiveReasonId;
    }

    /**
     * Sets the hold inactive reason id.
     *
     * @param holdInactiveReasonId the new hold inactive reason id
     */
    public void setHoldInactiveReasonId(String holdInactiveReasonId) {
        this.holdInactiveReasonId = holdInactiveReasonId;
    }

    /**
     * Gets the hold inactive type.
     *
     * @return the hold inactive type
     */
    public HoldInactiveType getHoldInactiveType() {
        // HOLD_INACTIVE_REASON_NONE is a constant of its own, so null here means the type was not
        // supplied, which differs from an explicit NONE. Where the enum is bound by constant name,
        // renaming a constant stops that incoming value from mapping.
        return holdInactiveType;
    }

    /**
     * Sets the hold inactive type.
     *
     * @param holdInactiveType the new hold inactive type
     */
    public void setHoldInactiveType(HoldInactiveType holdInactiveType) {
        this.holdInactiveType = holdInactiveType;
    }

    /**
     * Gets the item type id.
     *
     * @return the item type id
     */
    public String getItemTypeId() {
        return itemTypeId;
    }

    /**
     * Sets the item type id.
     *
     * @param itemTypeId the new item type id
     */
    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    /**
     * Gets the item type description.
     *
     * @return the item type description
     */
    public String getItemTypeDescription() {
        return itemTypeDescription;
    }

    /**
     * Sets the item type description.
     *
     * @param itemTypeDescription the new item type description
     */
    public void setItemTypeDescription(String itemTypeDescription) {
        this.itemTypeDescription = itemTypeDescription;
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title.
     *
     * @param title the new title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets the author.
     *
     * @return the author
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Sets the author.
     *
     * @param author the new author
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Gets the item library id.
     *
     * @return the item library id
     */
    public String getItemLibraryId() {
        return itemLibraryId;
    }

    /**
     * Sets the item library id.
     *
     * @param itemLibraryId the new item library id
     */
    public void setItemLibraryId(String itemLibraryId) {
        this.itemLibraryId = itemLibraryId;
    }

    /**
     * Gets the item library description.
     *
     * @return the item library description
     */
    public String getItemLibraryDescription() {
        return itemLibraryDescription;
    }

    /**
     * Sets the item library description.
     *
     * @param itemLibraryDescription the new item library description
     */
    public void setItemLibraryDescription(String itemLibraryDescription) {
        this.itemLibraryDescription = itemLibraryDescription;
    }

    /**
     * Gets the pickup library id.
     *
     * @return the pickup library id
     */
    public String getPickupLibraryId() {
        return pickupLibraryId;
    }

    /**
     * Sets the pickup library id.
     *
     * @param pickupLibraryId the new pickup library id
     */
    public void setPickupLibraryId(String pickupLibraryId) {
        this.pickupLibraryId = pickupLibraryId;
    }

    /**
     * Gets the pickup library description.
     *
     * @return the pickup library description
     */
    public String getPickupLibraryDescription() {
        return pickupLibraryDescription;
    }

    /**
     * Sets the pickup library description.
     *
     * @param pickupLibraryDescription the new pickup library description
     */
    public void setPickupLibraryDescription(String pickupLibraryDescription) {
        // The pickup library id and description are independent fields; setting the id never looks
        // up or changes the description.
        this.pickupLibraryDescription = pickupLibraryDescription;
    }

    /**
     * Gets the placed date.
     *
     * @return the placed date
     */
    public LocalDate getPlacedDate() {
        return placedDate;
    }

    /**
     * Sets the placed date.
     *
     * @param placedDate the new placed date
     */
    public void setPlacedDate(LocalDate placedDate) {
        // This is a date only, with no time or zone. Comparing it with a LocalDateTime from a
        // checkout record needs atStartOfDay() or toLocalDate() first.
        this.placedDate = placedDate;
    }

    /**
     * Gets the mail service id.
     *
     * @return the mail service id
     */
    public String getMailServiceId() {
        return mailServiceId;
    }

    /**
     * Sets the mail service id.
     *
     * @param mailServiceId the new mail service id
     */
    public void setMailServiceId(String mailServiceId) {
        this.mailServiceId = mailServiceId;
    }

    /**
     * Gets the mail service description.
     *
     * @return the mail service description
     */
    public String getMailServiceDescription() {
        return mailServiceDescription;
    }

    /**
     * Sets the mail service description.
     *
     * @param mailServiceDescription the new mail service description
     */
    public void setMailServiceDescription(String mailServiceDescription) {
        this.mailServiceDescription = mailServiceDescription;
    }

    /**
     * Gets the reserve.
     *
     * @return the reserve
     */
    public Boolean getReserve() {
        // This has three states, and null means absent, not false. if (getReserve()) throws
        // NullPointerException when the value is absent, while Boolean.TRUE.equals(getReserve())
        // treats it as false.
        return reserve;
    }

    /**
     * Sets the reserve.
     *
     * @param reserve the new reserve
     */
    public void setReserve(Boolean reserve) {
        this.reserve = reserve;
    }

    /**
     * Gets the recall status.
     *
     * @return the recall status
     */
    public String getRecallStatus() {
        return recallStatus;
    }

    /**
     * Sets the recall status.
     *
     * @param recallStatus the new recall status
     */
    public void setRecallStatus(String recallStatus) {
        // Recall status is free text; unlike holdInactiveType, no enum limits its values.
        this.recallStatus = recallStatus;
    }

    /**
     * Gets the available.
     *
     * @return the available
     */
    public Boolean getAvailable() {
        return available;
    }

    /**
     * Sets the available.
     *
     * @param available the new available
     */
    public void setAvailable(Boolean available) {
        // available and intransit are stored separately. Nothing here stops both being true, and
        // either may be null on its own.
        this.available = available;
    }

    /**
     * Gets the intransit.
     *
     * @return the intransit
     */
    public Boolean getIntransit() {
        return intransit;
    }

    /**
     * Sets the intransit.
     *
     * @param intransit the new intransit
     */
    public void setIntransit(Boolean intransit) {
        this.intransit = intransit;
    }

    /**
     * Gets the available date.
     *
     * @return the available date
     */
    public LocalDate getAvailableDate() {
        return availableDate;
    }

    /**
     * Sets the available date.
     *
     * @param availableDate the new available date
     */
    public void setAvailableDate(LocalDate availableDate) {
        // No check orders the available date against availableExpiresDate, so an expiry before
        // availability is stored unchanged.
        this.availableDate = availableDate;
    }

    /**
     * Gets the available expires date.
     *
     * @return the available expires date
     */
    public LocalDate getAvailableExpiresDate() {
        return availableExpiresDate;
    }

    /**
     * Sets the available expires date.
     *
     * @param availableExpiresDate the new available expires date
     */
    public void setAvailableExpiresDate(LocalDate availableExpiresDate) {
        this.availableExpiresDate = availableExpiresDate;
    }

    /**
     * Gets the queue position.
     *
     * @return the queue position
     */
    public Integer getQueuePosition() {
        return queuePosition;
    }

    /**
     * Sets the queue position.
     *
     * @param queuePosition the new queue position
     */
    public void setQueuePosition(Integer queuePosition) {
        // Nothing checks the position against queueLength, so a position of 6 with a length of 5
        // is stored unchanged.
        this.queuePosition = queuePosition;
    }

    /**
     * Gets the queue length.
     *
     * @return the queue length
     */
    public Integer getQueueLength() {
        return queueLength;
    }

    /**
     * Sets the queue length.
     *
     * @param queueLength the new queue length
     */
    public void setQueueLength(Integer queueLength) {
        // This is not recomputed when queuePosition changes; the two are independent values.
        this.queueLength = queueLength;
    }

    /**
     * Gets the suspend start date.
     *
     * @return the suspend start date
     */
    public LocalDate getSuspendStartDate() {
        return suspendStartDate;
    }

    /**
     * Sets the suspend start date.
     *
     * @param suspendStartDate the new suspend start date
     */
    public void setSuspendStartDate(LocalDate suspendStartDate) {
        this.suspendStartDate = suspendStartDate;
    }

    /**
     * Gets the suspend end date.
     *
     * @return the suspend end date
     */
    public LocalDate getSuspendEndDate() {
        return suspendEndDate;
    }

    /**
     * Sets the suspend end date.
     *
     * @param suspendEndDate the new suspend end date
     */
    public void setSuspendEndDate(LocalDate suspendEndDate) {
        // No check orders the suspend dates, so an end before the start is stored as given. Either
        // date may be set while the other is null.
        this.suspendEndDate = suspendEndDate;
    }

    /**
     * Gets the hold placed with override.
     *
     * @return the hold placed with override
     */
    public Boolean getHoldPlacedWithOverride() {
        // Null means the flag was absent, not false, so unbox it only after a null check.
        return holdPlacedWithOverride;
    }

    /**
     * Sets the hold placed with override.
     *
     * @param holdPlacedWithOverride the new hold placed with override
     */
    public void setHoldPlacedWithOverride(Boolean holdPlacedWithOverride) {
        this.holdPlacedWithOverride = holdPlacedWithOverride;
    }

    /**
     * Gets the order fiscal cycle.
     *
     * @return the order fiscal cycle
     */
    public Integer getOrderFiscalCycle() {
        return orderFiscalCycle;
    }

    /**
     * Sets the order fiscal cycle.
     *
     * @param orderFiscalCycle the new order fiscal cycle
     */
    public void setOrderFiscalCycle(Integer orderFiscalCycle) {
        // The fiscal cycle is a plain Integer with no range check.
        this.orderFiscalCycle = orderFiscalCycle;
    }

    /**
     * Gets the order id.
     *
     * @return the order id
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Sets the order id.
     *
     * @param orderId the new order id
     */
    public void setOrderId(String orderId) {
        // Order id, order library and order line are set separately and can be partly filled;
        // nothing requires them to be set together.
        this.orderId = orderId;
    }

    /**
     * Gets the order library id.
     *
     * @return the order library id
     */
    public String getOrderLibraryId() {
        return orderLibraryId;
    }

    /**
     * Sets the order library id.
     *
     * @param orderLibraryId the new order library id
     */
    public void setOrderLibraryId(String orderLibraryId) {
        this.orderLibraryId = orderLibraryId;
    }

    /**
     * Gets the order library description.
     *
     * @return the order library description
     */
    public String getOrderLibraryDescription() {
        return orderLibraryDescription;
    }

    /**
     * Sets the order library description.
     *
     * @param orderLibraryDescription the new order library description
     */
    public void setOrderLibraryDescription(String orderLibraryDescription) {
        this.orderLibraryDescription = orderLibraryDescription;
    }

    /**
     * Gets the order line.
     *
     * @return the order line
     */
    public String getOrderLine() {
        return orderLine;
    }

    /**
     * Sets the order line.
     *
     * @param orderLine the new order line
     */
    public void setOrderLine(String orderLine) {
        // The order line is a String, so values order as text and "10" sorts before "9". Parse it
        // before any numeric comparison.
        this.orderLine = orderLine;
    }
}

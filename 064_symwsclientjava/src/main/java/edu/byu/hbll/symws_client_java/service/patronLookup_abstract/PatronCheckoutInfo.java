package edu.byu.hbll.symws_client_java.service.patronLookup_abstract;

import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.xml.bind.annotation.XmlElement;

/**
 * The Class PatronCheckoutInfo.
 */
public class PatronCheckoutInfo {

    /** The title key. */
    @XmlElement
    private Long titleKey;
    
    /** The item id. */
    @XmlElement(name = "itemID")
    private String itemId;
    
    /** The call number. */
    @XmlElement
    private String callNumber;
    
    /** The copy number. */
    @XmlElement
    private Integer copyNumber;
    
    /** The pieces. */
    @XmlElement
    private Integer pieces;
    
    /** The number of pieces returned. */
    @XmlElement
    private Integer numberOfPiecesReturned;
    
    /** The title. */
    @XmlElement
    private String title;
    
    /** The author. */
    @XmlElement
    private String author;
    
    /** The checkout library id. */
    @XmlElement(name = "checkoutLibraryID")
    private String checkoutLibraryId;
    
    /** The checkout library description. */
    @XmlElement
    private String checkoutLibraryDescription;
    
    /** The item library id. */
    @XmlElement(name = "itemLibraryID")
    private String itemLibraryId;
    
    /** The item library description. */
    @XmlElement
    private String itemLibraryDescription;
    
    /** The item type id. */
    @XmlElement(name = "itemTypeID")
    private String itemTypeId;
    
    /** The item type description. */
    @XmlElement
    private String itemTypeDescription;
    
    /** The reserve collection id. */
    @XmlElement(name = "reserveCollectionID")
    private String reserveCollectionId;
    
    /** The reserve collection description. */
    @XmlElement
    private String reserveCollectionDescription;
    
    /** The checkout date. */
    @XmlElement
    private LocalDateTime checkoutDate;
    
    /** The due date. */
    @XmlElement
    private LocalDateTime dueDate;
    
    /** The recall date. */
    @XmlElement
    private LocalDate recallDate;
    
    /** The recall due date. */
    @XmlElement
    private LocalDateTime recallDueDate;
    
    /** The recall notices sent. */
    @XmlElement
    private Integer recallNoticesSent;
    
    /** The last renewal date. */
    @XmlElement
    private LocalDateTime lastRenewalDate;
    
    /** The renewals. */
    @XmlElement
    private Integer renewals;
    
    /** The unseen renewals. */
    @XmlElement
    private Integer unseenRenewals;
    
    /** The renewals remaining. */
    @XmlElement
    private Integer renewalsRemaining;
    
    /** The renewals remaining unlimited. */
    @XmlElement
    private Boolean renewalsRemainingUnlimited;
    
    /** The unseen renewals remaining. */
    @XmlElement
    private Integer unseenRenewalsRemaining;
    
    /** The unseen renewals remaining unlimited. */
    @XmlElement
    private Boolean unseenRenewalsRemainingUnlimited;
    
    /** The overdue. */
    @XmlElement
    private Boolean overdue;
    
    /** The overdue notices sent. */
    @XmlElement
    private Integer overdueNoticesSent;
    
    /** The date of last overdue notice. */
    @XmlElement
    private LocalDate dateOfLastOverdueNotice;
    
    /** The fine. */
    @XmlElement
    private String fine;
    
    /**
     * Gets the title key.
     *
     * @return the title key
     */
    public Long getTitleKey() {
        // Every field in this class is a boxed type left null until set, so null means the value
        // was never supplied. Unboxing it, as in long k = getTitleKey(), throws
        // NullPointerException.
        return titleKey;
    }

    /**
     * Sets the title key.
     *
     * @param titleKey the new title key
     */
    public void setTitleKey(Long titleKey) {
        // This setter, like every setter here, stores the argument as given, null included, with
        // no validation or range check.
        this.titleKey = titleKey;
    }

    /**
     * Gets the item id.
     *
     * @return the item id
     */
    public String getItemId() {
        return itemId;
    }

    /**
     * Sets the item id.
     *
     * @param itemId the new item id
     */
    public void setItemId(String itemId) {
        // The XML element name "itemID" comes from the annotation, not the field. Renaming the
        // field or its accessors leaves the element name unchanged; only the annotation's name
        // attribute controls it.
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
     * Gets the copy number.
     *
     * @return the copy number
     */
    public Integer getCopyNumber() {
        return copyNumber;
    }

    /**
     * Sets the copy number.
     *
     * @param copyNumber the new copy number
     */
    public void setCopyNumber(Integer copyNumber) {
        this.copyNumber = copyNumber;
    }

    /**
     * Gets the pieces.
     *
     * @return the pieces
     */
    public Integer getPieces() {
        return pieces;
    }

    /**
     * Sets the pieces.
     *
     * @param pieces the new pieces
     */
    public void setPieces(Integer pieces) {
        // Zero and negative counts are accepted as given; nothing here checks the value.
        this.pieces = pieces;
    }

    /**
     * Gets the number of pieces returned.
     *
     * @return the number of pieces returned
     */
    public Integer getNumberOfPiecesReturned() {
        return numberOfPiecesReturned;
    }

    /**
     * Sets the number of pieces returned.
     *
     * @param numberOfPiecesReturned the new number of pieces returned
     */
    public void setNumberOfPiecesReturned(Integer numberOfPiecesReturned) {
        // Nothing keeps this at or below pieces, so a value of 3 with pieces set to 2 is stored
        // unchanged.
        this.numberOfPiecesReturned = numberOfPiecesReturned;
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
        // Strings are stored as given, without trimming, so equality checks see any surrounding
        // whitespace that was supplied.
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
     * Gets the checkout library id.
     *
     * @return the checkout library id
     */
    public String getCheckoutLibraryId() {
        return checkoutLibraryId;
    }

    /**
     * Sets the checkout library id.
     *
     * @param checkoutLibraryId the new checkout library id
     */
    public void setCheckoutLibraryId(String checkoutLibraryId) {
        this.checkoutLibraryId = checkoutLibraryId;
    }

    /**
     * Gets the checkout library description.
     *
     * @return the checkout library description
     */
    public String getCheckoutLibraryDescription() {
        return checkoutLibraryDescription;
    }

    /**
     * Sets the checkout library description.
     *
     * @param checkoutLibraryDescription the new checkout library description
     */
    public void setCheckoutLibraryDescription(String checkoutLibraryDescription) {
        // The description and the id are set separately. Nothing here looks one up from the other,
        // so they can disagree.
        this.checkoutLibraryDescription = checkoutLibraryDescription;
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
     * Gets the reserve collection id.
     *
     * @return the reserve collection id
     */
    public String getReserveCollectionId() {
        return reserveCollectionId;
    }

    /**
     * Sets the reserve collection id.
     *
     * @param reserveCollectionId the new reserve collection id
     */
    public void setReserveCollectionId(String reserveCollectionId) {
        this.reserveCollectionId = reserveCollectionId;
    }

    /**
     * Gets the reserve collection description.
     *
     * @return the reserve collection description
     */
    public String getReserveCollectionDescription() {
        return reserveCollectionDescription;
    }

    /**
     * Sets the reserve collection description.
     *
     * @param reserveCollectionDescription the new reserve collection description
     */
    public void setReserveCollectionDescription(String reserveCollectionDescription) {
        this.reserveCollectionDescription = reserveCollectionDescription;
    }

    /**
     * Gets the checkout date.
     *
     * @return the checkout date
     */
    public LocalDateTime getCheckoutDate() {
        return checkoutDate;
    }

    /**
     * Sets the checkout date.
     *
     * @param checkoutDate the new checkout date
     */
    public void setCheckoutDate(LocalDateTime checkoutDate) {
        // Checkout, due, recall due and last renewal dates carry a time of day, while recall date
        // and last overdue notice date are LocalDate. Comparing across the two kinds needs
        // atStartOfDay() or toLocalDate() first.
        this.checkoutDate = checkoutDate;
    }

    /**
     * Gets the due date.
     *
     * @return the due date
     */
    public LocalDateTime getDueDate() {
        return dueDate;
    }

    /**
     * Sets the due date.
     *
     * @param dueDate the new due date
     */
    public void setDueDate(LocalDateTime dueDate) {
        // No check ties the due date to the checkout date; a due date earlier than the checkout
        // date is stored as given.
        this.dueDate = dueDate;
    }

    /**
     * Gets the recall date.
     *
     * @return the recall date
     */
    public LocalDate getRecallDate() {
        // This is a date only, with no time part, unlike recallDueDate, so the two cannot be
        // compared directly without a conversion.
        return recallDate;
    }

    /**
     * Sets the recall date.
     *
     * @param recallDate the new recall date
     */
    public void setRecallDate(LocalDate recallDate) {
        this.recallDate = recallDate;
    }

    /**
     * Gets the recall due date.
     *
     * @return the recall due date
     */
    public LocalDateTime getRecallDueDate() {
        return recallDueDate;
    }

    /**
     * Sets the recall due date.
     *
     * @param recallDueDate the new recall due date
     */
    public void setRecallDueDate(LocalDateTime recallDueDate) {
        this.recallDueDate = recallDueDate;
    }

    /**
     * Gets the recall notices sent.
     *
     * @return the recall notices sent
     */
    public Integer getRecallNoticesSent() {
        // Compare the Integer counts with equals or after unboxing, not with ==, which compares
        // references. Two Integer objects holding 200 can differ under ==, while those holding 100
        // come from the cache and match.
        return recallNoticesSent;
    }

    /**
     * Sets the recall notices sent.
     *
     * @param recallNoticesSent the new recall notices sent
     */
    public void setRecallNoticesSent(Integer recallNoticesSent) {
        this.recallNoticesSent = recallNoticesSent;
    }

    /**
     * Gets the last renewal date.
     *
     * @return the last renewal date
     */
    public LocalDateTime getLastRenewalDate() {
        return lastRenewalDate;
    }

    /**
     * Sets the last renewal date.
     *
     * @param lastRenewalDate the new last renewal date
     */
    public void setLastRenewalDate(LocalDateTime lastRenewalDate) {
        this.lastRenewalDate = lastRenewalDate;
    }

    /**
     * Gets the renewals.
     *
     * @return the renewals
     */
    public Integer getRenewals() {
        return renewals;
    }

    /**
     * Sets the renewals.
     *
     * @param renewals the new renewals
     */
    public void setRenewals(Integer renewals) {
        // renewals, unseenRenewals and renewalsRemaining are separate fields. Setting one never
        // recomputes the others, so they can disagree.
        this.renewals = renewals;
    }

    /**
     * Gets the unseen renewals.
     *
     * @return the unseen renewals
     */
    public Integer getUnseenRenewals() {
        return unseenRenewals;
    }

    /**
     * Sets the unseen renewals.
     *
     * @param unseenRenewals the new unseen renewals
     */
    public void setUnseenRenewals(Integer unseenRenewals) {
        this.unseenRenewals = unseenRenewals;
    }

    /**
     * Gets the renewals remaining.
     *
     * @return the renewals remaining
     */
    public Integer getRenewalsRemaining() {
        return renewalsRemaining;
    }

    /**
     * Sets the renewals remaining.
     *
     * @param renewalsRemaining the new renewals remaining
     */
    public void setRenewalsRemaining(Integer renewalsRemaining) {
        // This count and renewalsRemainingUnlimited are independent, and nothing here keeps them
        // consistent. Check the unlimited flag before treating the count as a limit.
        this.renewalsRemaining = renewalsRemaining;
    }

    /**
     * Gets the renewals remaining unlimited.
     *
     * @return the renewals remaining unlimited
     */
    public Boolean getRenewalsRemainingUnlimited() {
        // This has three states, and null means the flag was absent, not false. if
        // (getRenewalsRemainingUnlimited()) throws NullPointerException when the flag is absent,
        // while Boolean.TRUE.equals(...) treats absent as false.
        return renewalsRemainingUnlimited;
    }

    /**
     * Sets the renewals remaining unlimited.
     *
     * @param renewalsRemainingUnlimited the new renewals remaining unlimited
     */
    public void setRenewalsRemainingUnlimited(Boolean renewalsRemainingUnlimited) {
        this.renewalsRemainingUnlimited = renewalsRemainingUnlimited;
    }

    /**
     * Gets the unseen renewals remaining.
     *
     * @return the unseen renewals remaining
     */
    public Integer getUnseenRenewalsRemaining() {
        return unseenRenewalsRemaining;
    }

    /**
     * Sets the unseen renewals remaining.
     *
     * @param unseenRenewalsRemaining the new unseen renewals remaining
     */
    public void setUnseenRenewalsRemaining(Integer unseenRenewalsRemaining) {
        // This pairs with its flag the same way renewalsRemaining does. Read
        // unseenRenewalsRemainingUnlimited first, since the count alone cannot say the allowance
        // is unlimited.
        this.unseenRenewalsRemaining = unseenRenewalsRemaining;
    }

    /**
     * Gets the unseen renewals remaining unlimited.
     *
     * @return the unseen renewals remaining unlimited
     */
    public Boolean getUnseenRenewalsRemainingUnlimited() {
        return unseenRenewalsRemainingUnlimited;
    }

    /**
     * Sets the unseen renewals remaining unlimited.
     *
     * @param unseenRenewalsRemainingUnlimited the new unseen renewals remaining unlimited
     */
    public void setUnseenRenewalsRemainingUnlimited(Boolean unseenRenewalsRemainingUnlimited) {
        this.unseenRenewalsRemainingUnlimited = unseenRenewalsRemainingUnlimited;
    }

    /**
     * Gets the overdue.
     *
     * @return the overdue
     */
    public Boolean getOverdue() {
        // This is stored as supplied, not derived from dueDate, so changing the due date never
        // changes this flag. Null means it was not supplied.
        return overdue;
    }

    /**
     * Sets the overdue.
     *
     * @param overdue the new overdue
     */
    public void setOverdue(Boolean overdue) {
        this.overdue = overdue;
    }

    /**
     * Gets the overdue notices sent.
     *
     * @return the overdue notices sent
     */
    public Integer getOverdueNoticesSent() {
        return overdueNoticesSent;
    }

    /**
     * Sets the overdue notices sent.
     *
     * @param overdueNoticesSent the new overdue notices sent
     */
    public void setOverdueNoticesSent(Integer overdueNoticesSent) {
        // No check ties this count to dateOfLastOverdueNotice, so a count of 0 with a notice date
        // set is stored unchanged.
        this.overdueNoticesSent = overdueNoticesSent;
    }

    /**
     * Gets the date of last overdue notice.
     *
     * @return the date of last overdue notice
     */
    public LocalDate getDateOfLastOverdueNotice() {
        return dateOfLastOverdueNotice;
    }

    /**
     * Sets the date of last overdue notice.
     *
     * @param dateOfLastOverdueNotice the new date of last overdue notice
     */
    public void setDateOfLastOverdueNotice(LocalDate dateOfLastOverdueNotice) {
        this.dateOfLastOverdueNotice = dateOfLastOverdueNotice;
    }

    /**
     * Gets the fine.
     *
     * @return the fine
     */
    public String getFine() {
        return fine;
    }

    /**
     * Sets the fine.
     *
     * @param fine the new fine
     */
    public void setFine(String fine) {
        // The fine is kept as the text received, with no parsing or rounding. Arithmetic needs an
        // explicit conversion such as new BigDecimal(fine), which throws NumberFormatException on
        // text with a currency sign and NullPointerException on null.
        this.fine = fine;
    }
}

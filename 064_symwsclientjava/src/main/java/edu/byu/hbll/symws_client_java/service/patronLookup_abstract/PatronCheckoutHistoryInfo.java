/*
 * Represents one past loan from a patron's checkout history, which JAXB (javax namespace)
 * unmarshals from XML elements into the annotated fields. The fields cover item identity, the
 * libraries involved, the loan's dates and circulation rule, recall and overdue counters, and the
 * discharge that closed the loan. Nothing is computed or validated: each getter returns the stored
 * value and each setter overwrites it. Consistency between related fields, such as checkoutDate
 * and dueDate, therefore depends entirely on the data received.
 */
package edu.byu.hbll.symws_client_java.service.patronLookup_abstract;

import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.xml.bind.annotation.XmlElement;

public class PatronCheckoutHistoryInfo {
	
	
	/**
	 * Element names ending in ID are given explicitly because the Java fields end in Id. Fields
	 * without a name attribute bind to an element spelled exactly like the field, so renaming one
	 * changes the XML it reads.
	 */
	@XmlElement(name = "itemID")
	private String itemId;

	@XmlElement
	private String callNumber;

	/**
	 * callNumber and displayableCallNumber are separate elements, and neither is derived from the
	 * other here.
	 */
	@XmlElement
	private String displayableCallNumber;

	/**
	 * copyNumber is an Integer, so a missing element gives null rather than zero.
	 */
	@XmlElement
	private Integer copyNumber;

	@XmlElement
	private String title;

	@XmlElement
	private String author;

	@XmlElement(name = "checkoutLibraryID")
	private String checkoutLibraryId;

	@XmlElement
	private String checkoutLibraryDescription;

	@XmlElement(name = "itemLibraryID")
	private String itemLibraryId;

	@XmlElement
	private String itemLibraryDescription;

	@XmlElement(name = "itemTypeID")
	private String itemTypeId;

	@XmlElement
	private String itemTypeDescription;

	@XmlElement(name = "reserveCollectionID")
	private String reserveCollectionId;

	@XmlElement
	private String reserveCollectionDescription;

	/**
	 * The loan dates are LocalDateTime and keep a time of day, while recallDate and
	 * dateOfLastOverdueNotice below are LocalDate. Comparing recallDate with recallDueDate, for
	 * example, needs one side converted first, such as recallDate.atStartOfDay().
	 */
	@XmlElement
	private LocalDateTime checkoutDate;

	@XmlElement
	private LocalDateTime dueDate;

	@XmlElement(name = "circulationRuleID")
	private String circulationRuleId;

	@XmlElement
	private String circulationRuleDescription;

	@XmlElement
	private LocalDate recallDate;

	@XmlElement
	private LocalDateTime recallDueDate;

	/**
	 * Counters such as recallNoticesSent, renewals and overdueNoticesSent are Integer, not int, so
	 * an absent element yields null rather than zero. Treat null as unknown before comparing or
	 * adding these values.
	 */
	@XmlElement
	private Integer recallNoticesSent;

	@XmlElement
	private LocalDateTime lastRenewedDate;

	@XmlElement
	private Integer renewals;

	/**
	 * wasOverdue is a stored flag and is not worked out by comparing dueDate with the discharge
	 * time, so the flag and the dates can disagree.
	 */
	@XmlElement
	private Boolean wasOverdue;

	@XmlElement
	private Integer overdueNoticesSent;

	@XmlElement
	private LocalDate dateOfLastOverdueNotice;

	/**
	 * The fine is kept as the element's text, not as a number, so totalling fines across loans
	 * requires parsing each value and deciding what to do with null or unparsable text.
	 */
	@XmlElement
	private String fine;

	/**
	 * The discharge time and the discharging library describe the return that ended the loan.
	 * Nothing in this class requires them to be set together.
	 */
	@XmlElement
	private LocalDateTime dateLoanHistoryDischarged;

	@XmlElement(name = "loanHistoryDischargingLibraryID")
	private String loanHistoryDischargingLibraryId;

	@XmlElement
	private String loanHistoryDischargingLibraryDescription;
	
	/**
	 * JAXB needs this public no-argument constructor to create the object before it fills the
	 * fields.
	 */
	public PatronCheckoutHistoryInfo() {
		super();
	}

	/**
	 * These accessors pass values through with no copying or conversion. LocalDate and
	 * LocalDateTime are immutable, so returning them directly does not let a caller change this
	 * object's dates.
	 */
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

	public Integer getCopyNumber() {
		return copyNumber;
	}

	public void setCopyNumber(Integer copyNumber) {
		this.copyNumber = copyNumber;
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

	public String getCheckoutLibraryId() {
		return checkoutLibraryId;
	}

	public void setCheckoutLibraryId(String checkoutLibraryId) {
		this.checkoutLibraryId = checkoutLibraryId;
	}

	public String getCheckoutLibraryDescription() {
		return checkoutLibraryDescription;
	}

	public void setCheckoutLibraryDescription(String checkoutLibraryDescription) {
		this.checkoutLibraryDescription = checkoutLibraryDescription;
	}

	public String getItemLibraryId() {
		return itemLibraryId;
	}

	public void setItemLibraryId(String itemLibraryId) {
		this.itemLibraryId = itemLibraryId;
	}

	public String getItemLibraryDescription() {
		return itemLibraryDescription;
	}

	public void setItemLibraryDescription(String itemLibraryDescription) {
		this.itemLibraryDescription = itemLibraryDescription;
	}

	public String getItemTypeId() {
		return itemTypeId;
	}

	public void setItemTypeId(String itemTypeId) {
		this.itemTypeId = itemTypeId;
	}

	public String getItemTypeDescription() {
		return itemTypeDescription;
	}

	public void setItemTypeDescription(String itemTypeDescription) {
		this.itemTypeDescription = itemTypeDescription;
	}

	public String getReserveCollectionId() {
		return reserveCollectionId;
	}

	public void setReserveCollectionId(String reserveCollectionId) {
		this.reserveCollectionId = reserveCollectionId;
	}

	public String getReserveCollectionDescription() {
		return reserveCollectionDescription;
	}

	public void setReserveCollectionDescription(String reserveCollectionDescription) {
		this.reserveCollectionDescription = reserveCollectionDescription;
	}

	public LocalDateTime getCheckoutDate() {
		return checkoutDate;
	}

	public void setCheckoutDate(LocalDateTime checkoutDate) {
		this.checkoutDate = checkoutDate;
	}

	public LocalDateTime getDueDate() {
		return dueDate;
	}

	public void setDueDate(LocalDateTime dueDate) {
		this.dueDate = dueDate;
	}

	public String getCirculationRuleId() {
		return circulationRuleId;
	}

	public void setCirculationRuleId(String circulationRuleId) {
		this.circulationRuleId = circulationRuleId;
	}

	public String getCirculationRuleDescription() {
		return circulationRuleDescription;
	}

	public void setCirculationRuleDescription(String circulationRuleDescription) {
		this.circulationRuleDescription = circulationRuleDescription;
	}

	public LocalDate getRecallDate() {
		return recallDate;
	}

	public void setRecallDate(LocalDate recallDate) {
		this.recallDate = recallDate;
	}

	public LocalDateTime getRecallDueDate() {
		return recallDueDate;
	}

	public void setRecallDueDate(LocalDateTime recallDueDate) {
		this.recallDueDate = recallDueDate;
	}

	public Integer getRecallNoticesSent() {
		return recallNoticesSent;
	}

	public void setRecallNoticesSent(Integer recallNoticesSent) {
		this.recallNoticesSent = recallNoticesSent;
	}

	public LocalDateTime getLastRenewedDate() {
		return lastRenewedDate;
	}

	public void setLastRenewedDate(LocalDateTime lastRenewedDate) {
		this.lastRenewedDate = lastRenewedDate;
	}

	public Integer getRenewals() {
		return renewals;
	}

	public void setRenewals(Integer renewals) {
		this.renewals = renewals;
	}

	public Boolean getWasOverdue() {
		return wasOverdue;
	}

	public void setWasOverdue(Boolean wasOverdue) {
		this.wasOverdue = wasOverdue;
	}

	public Integer getOverdueNoticesSent() {
		return overdueNoticesSent;
	}

	public void setOverdueNoticesSent(Integer overdueNoticesSent) {
		this.overdueNoticesSent = overdueNoticesSent;
	}

	public LocalDate getDateOfLastOverdueNotice() {
		return dateOfLastOverdueNotice;
	}

	public void setDateOfLastOverdueNotice(LocalDate dateOfLastOverdueNotice) {
		this.dateOfLastOverdueNotice = dateOfLastOverdueNotice;
	}

	public String getFine() {
		return fine;
	}

	public void setFine(String fine) {
		this.fine = fine;
	}

	public LocalDateTime getDateLoanHistoryDischarged() {
		return dateLoanHistoryDischarged;
	}

	public void setDateLoanHistoryDischarged(LocalDateTime dateLoanHistoryDischarged) {
		this.dateLoanHistoryDischarged = dateLoanHistoryDischarged;
	}

	public String getLoanHistoryDischargingLibraryId() {
		return loanHistoryDischargingLibraryId;
	}

	public void setLoanHistoryDischargingLibraryId(String loanHistoryDischargingLibraryId) {
		this.loanHistoryDischargingLibraryId = loanHistoryDischargingLibraryId;
	}

	public String getLoanHistoryDischargingLibraryDescription() {
		return loanHistoryDischargingLibraryDescription;
	}

	public void setLoanHistoryDischargingLibraryDescription(String loanHistoryDischargingLibraryDescription) {
		this.loanHistoryDischargingLibraryDescription = loanHistoryDischargingLibraryDescription;
	}

}

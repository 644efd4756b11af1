package edu.byu.hbll.symws_client_java.service.patronLookup_abstract;

/**
 * The Class PatronCirculationInfo.
 */
public class PatronCirculationInfo {

    /**
     * The Enum CheckoutHistoryRule.
     */
    public enum CheckoutHistoryRule {
        
        /** The nohistory. */
        NOHISTORY,
        
        /** The circrule. */
        CIRCRULE,
        
        /** The allcharges. */
        ALLCHARGES;
    }
    
    /** The number of checkouts. */
    private Integer numberOfCheckouts;
    
    /** The number of claims returned. */
    private Integer numberOfClaimsReturned;
    
    /** The number of bookings. */
    private Integer numberofBookings;
    
    /** The number of requests. */
    private Integer numberOfRequests;
    
    /** The number of unanswered requests. */
    private Integer numberOfUnansweredRequests;
    
    /** The number of holds. */
    private Integer numberOfHolds;
    
    /** The number of available holds. */
    private Integer numberOfAvailableHolds;
    
    /** The number of fees. */
    private Integer numberOfFees;
    
    /** The number of fines. */
    private Integer numberOfFines;
    
    /** The money. */
    private String money;
    
    /** The estimated overdues. */
    private Integer estimatedOverdues;
    
    /** The credit balance. */
    private String creditBalance;
    
    /** The checkout history rule. */
    private CheckoutHistoryRule checkoutHistoryRule;
    
    /** The number of checkouts allowed. */
    private Integer numberOfCheckoutsAllowed;   //max num of checkouts allowed by rule
    
    /** The number of checkouts allowed unlimited. */
    private Boolean numberOfCheckoutsAllowedUnlimited;
    
    /**
     * Gets the number of checkouts.
     *
     * @return the number of checkouts
     */
    public Integer getNumberOfCheckouts() {
        // Unlike the checkout and hold classes, no field here has an XmlElement annotation. Under
        // JAXB's default access, element names would follow these accessor names, so renaming an
        // accessor changes them.
        return numberOfCheckouts;
    }
    /**
     * Sets the number of checkouts.
     *
     * @param numberOfCheckouts the new number of checkouts
     */
    public void setNumberOfCheckouts(Integer numberOfCheckouts) {
        // Each count is a boxed Integer left null until set, and assigning a null result to an int
        // throws NullPointerException.
        this.numberOfCheckouts = numberOfCheckouts;
    }
    /**
     * Gets the number of claims returned.
     *
     * @return the number of claims returned
     */
    public Integer getNumberOfClaimsReturned() {
        return numberOfClaimsReturned;
    }
    /**
     * Sets the number of claims returned.
     *
     * @param numberOfClaimsReturned the new number of claims returned
     */
    public void setNumberOfClaimsReturned(Integer numberOfClaimsReturned) {
        this.numberOfClaimsReturned = numberOfClaimsReturned;
    }
    /**
     * Gets the numberof bookings.
     *
     * @return the numberof bookings
     */
    public Integer getNumberofBookings() {
        // The accessor spells "Numberof" with a lowercase "of", which makes the bean property
        // numberofBookings. Callers and any name-based binding depend on that exact spelling.
        return numberofBookings;
    }
    /**
     * Sets the numberof bookings.
     *
     * @param numberofBookings the new numberof bookings
     */
    public void setNumberofBookings(Integer numberofBookings) {
        this.numberofBookings = numberofBookings;
    }
    /**
     * Gets the number of requests.
     *
     * @return the number of requests
     */
    public Integer getNumberOfRequests() {
        return numberOfRequests;
    }
    /**
     * Sets the number of requests.
     *
     * @param numberOfRequests the new number of requests
     */
    public void setNumberOfRequests(Integer numberOfRequests) {
        this.numberOfRequests = numberOfRequests;
    }
    /**
     * Gets the number of unanswered requests.
     *
     * @return the number of unanswered requests
     */
    public Integer getNumberOfUnansweredRequests() {
        return numberOfUnansweredRequests;
    }
    /**
     * Sets the number of unanswered requests.
     *
     * @param numberOfUnansweredRequests the new number of unanswered requests
     */
    public void setNumberOfUnansweredRequests(Integer numberOfUnansweredRequests) {
        // No check relates unanswered requests to numberOfRequests.
        this.numberOfUnansweredRequests = numberOfUnansweredRequests;
    }
    /**
     * Gets the number of holds.
     *
     * @return the number of holds
     */
    public Integer getNumberOfHolds() {
        return numberOfHolds;
    }
    /**
     * Sets the number of holds.
     *
     * @param numberOfHolds the new number of holds
     */
    public void setNumberOfHolds(Integer numberOfHolds) {
        this.numberOfHolds = numberOfHolds;
    }
    /**
     * Gets the number of available holds.
     *
     * @return the number of available holds
     */
    public Integer getNumberOfAvailableHolds() {
        // Nothing keeps available holds at or below numberOfHolds; both are stored as given.
        return numberOfAvailableHolds;
    }
    /**
     * Sets the number of available holds.
     *
     * @param numberOfAvailableHolds the new number of available holds
     */
    public void setNumberOfAvailableHolds(Integer numberOfAvailableHolds) {
        this.numberOfAvailableHolds = numberOfAvailableHolds;
    }
    /**
     * Gets the number of fees.
     *
     * @return the number of fees
     */
    public Integer getNumberOfFees() {
        return numberOfFees;
    }
    /**
     * Sets the number of fees.
     *
     * @param numberOfFees the new number of fees
     */
    public void setNumberOfFees(Integer numberOfFees) {
        this.numberOfFees = numberOfFees;
    }
    /**
     * Gets the number of fines.
     *
     * @return the number of fines
     */
    public Integer getNumberOfFines() {
        return numberOfFines;
    }
    /**
     * Sets the number of fines.
     *
     * @param numberOfFines the new number of fines
     */
    public void setNumberOfFines(Integer numberOfFines) {
        this.numberOfFines = numberOfFines;
    }
    /**
     * Gets the money.
     *
     * @return the money
     */
    public String getMoney() {
        // Money and creditBalance are text kept as received, and nothing parses them. Comparing or
        // adding amounts needs an explicit conversion, and null means absent.
        return money;
    }
    /**
     * Sets the money.
     *
     * @param money the new money
     */
    public void setMoney(String money) {
        this.money = money;
    }
    /**
     * Gets the estimated overdues.
     *
     * @return the estimated overdues
     */
    public Integer getEstimatedOverdues() {
        return estimatedOverdues;
    }
    /**
     * Sets the estimated overdues.
     *
     * @param estimatedOverdues the new estimated overdues
     */
    public void setEstimatedOverdues(Integer estimatedOverdues) {
        // This is stored as supplied. Nothing here recalculates it when numberOfCheckouts or other
        // counts change.
        this.estimatedOverdues = estimatedOverdues;
    }
    /**
     * Gets the credit balance.
     *
     * @return the credit balance
     */
    public String getCreditBalance() {
        return creditBalance;
    }
    /**
     * Sets the credit balance.
     *
     * @param creditBalance the new credit balance
     */
    public void setCreditBalance(String creditBalance) {
        this.creditBalance = creditBalance;
    }
    /**
     * Gets the checkout history rule.
     *
     * @return the checkout history rule
     */
    public CheckoutHistoryRule getCheckoutHistoryRule() {
        // Where the enum is bound by constant name, as JAXB and Enum.valueOf do by default,
        // incoming text must match NOHISTORY, CIRCRULE or ALLCHARGES exactly. Renaming a constant
        // stops that value from mapping.
        return checkoutHistoryRule;
    }
    /**
     * Sets the checkout history rule.
     *
     * @param checkoutHistoryRule the new checkout history rule
     */
    public void setCheckoutHistoryRule(CheckoutHistoryRule checkoutHistoryRule) {
        this.checkoutHistoryRule = checkoutHistoryRule;
    }
    /**
     * Gets the number of checkouts allowed.
     *
     * @return the number of checkouts allowed
     */
    public Integer getNumberOfCheckoutsAllowed() {
        // This limit and numberOfCheckoutsAllowedUnlimited are separate fields, so check the flag
        // first. With 7 checkouts and a limit of 10, the gap of 3 means something only when the
        // flag is not true.
        return numberOfCheckoutsAllowed;
    }
    /**
     * Sets the number of checkouts allowed.
     *
     * @param numberOfCheckoutsAllowed the new number of checkouts allowed
     */
    public void setNumberOfCheckoutsAllowed(Integer numberOfCheckoutsAllowed) {
        this.numberOfCheckoutsAllowed = numberOfCheckoutsAllowed;
    }
    /**
     * Gets the number of checkouts allowed unlimited.
     *
     * @return the number of checkouts allowed unlimited
     */
    public Boolean getNumberOfCheckoutsAllowedUnlimited() {
        // Null means absent, not false. Using the value directly in a condition throws
        // NullPointerException, while Boolean.TRUE.equals(...) treats absent as false.
        return numberOfCheckoutsAllowedUnlimited;
    }
    /**
     * Sets the number of checkouts allowed unlimited.
     *
     * @param numberOfCheckoutsAllowedUnlimited the new number of checkouts allowed unlimited
     */
    public void setNumberOfCheckoutsAllowedUnlimited(Boolean numberOfCheckoutsAllowedUnlimited) {
        this.numberOfCheckoutsAllowedUnlimited = numberOfCheckoutsAllowedUnlimited;
    }
}

package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.time.LocalDate;

import lombok.Data;

/**
 * A fee payment regarding a user's charges
 */
@Data
public class FeePaymentInfo {
    /**
     * The ID of the fee payment
     */
    @XmlElement(name = "transactionID")
    private String transactionId;

    /**
     * The library ID where the payment took place
     */
    @XmlElement(name = "paymentLibraryID")
    private String paymentLibraryId;

    /**
     * The library name where the payment took place
     */
    @XmlElement
    private String paymentLibraryDescription;

    /**
     * The date of the payment
     */
    @XmlElement
    private LocalDate paymentDate;

    /**
     * The amount of the payment
     */
    @XmlElement
    private Money paymentAmount;

    /**
     * The symphony ID of the payment type
     */
    @XmlElement(name = "paymentTypeID")
    private String paymentTypeId;

    /**
     * The description of the payment type
     */
    @XmlElement
    private String paymentTypeDescription;
}

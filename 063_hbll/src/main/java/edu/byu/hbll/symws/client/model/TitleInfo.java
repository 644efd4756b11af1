/*
 * Plain data holder for one Symphony title record, mapped from XML by JAXB field annotations and
 * written as JSON by Jackson. Lombok's @Data generates the accessors, equals, hashCode and
 * toString, and @JsonInclude with its default keeps null fields in the JSON output.
 */
package edu.byu.hbll.symws.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

import lombok.Data;

/**
 * Symphony Title info.
 */
@Data
@JsonInclude
public class TitleInfo {
    /**
     * An explicit name is given only where the XML element's spelling differs from the Java field
     * name; otherwise JAXB uses the field name.
     */
    @XmlElement(name = "titleID")
    private Long titleId;
    @XmlElement
    private String titleControlNumber;
    @XmlElement(name = "catalogFormatID")
    private String catalogFormatId;
    @XmlElement
    private String catalogFormatType;
    @XmlElement
    private String materialType;
    @XmlElement
    private String baseCallNumber;
    /**
     * The list fields start as an empty immutable List.of(), so an unset list reads as empty
     * rather than null, but adding to it in place throws UnsupportedOperationException.
     */
    @XmlElement
    private List<String> author = List.of();
    @XmlElement
    private String title;
    @XmlElement(name = "ISBN")
    private List<String> isbn = List.of();
    @XmlElement(name = "SICI")
    private List<String> sici = List.of();
    @XmlElement(name = "UPC")
    private List<String> upc = List.of();
    @XmlElement(name = "OCLCControlNumber")
    private String oclcControlNumber;
    @XmlElement(name = "sisacID")
    private String sisacId;
    @XmlElement
    private String publisherName;
    @XmlElement
    private String datePublished;
    /**
     * Boxed numbers stay null when unset, so a missing value is not confused with zero.
     */
    @XmlElement
    private Integer yearOfPublication;
    @XmlElement
    private String extent;
    @XmlElement(name = "netLibraryID")
    private String netLibraryId;
    @XmlElement
    private Integer numberOfCallNumbers;
    @XmlElement
    private Integer numberOfTitleHolds;
    @XmlElement
    private Integer copiesOnOrder;
    @XmlElement
    private Integer outstandingCopiesOnOrder;
    @XmlElement
    private Integer numberOfBoundwithLinks;
    @XmlElement
    private List<CallSummary> callSummary = List.of();
    @XmlElement(name = "TitleAvailabilityInfo")
    private TitleAvailabilityInfo titleAvailabilityInfo;
    @XmlElement(name = "TitleOrderInfo")
    private List<TitleOrderInfo> titleOrderInfo = List.of();
    @XmlElement(name = "CallInfo")
    private List<CallInfo> callInfo = List.of();
    @XmlElement(name = "BibliographicInfo")
    private BibliographicInfo bibliographicInfo;
    @XmlElement(name = "MarcHoldingInfo")
    private List<MarcHoldingsInfo> marcHoldingInfo = List.of();;
    @XmlElement(name = "BoundwithLinkInfo")
    private List<BoundwithLinkInfo> boundwithLinkInfo = List.of();;
}

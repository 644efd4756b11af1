/*
 * Holds the citation and target fields as mutable String properties with plain getters and
 * setters, implementing IOpenUrlParams. Setters store each value as given, with no trimming or
 * checking, so null, empty and malformed values are all accepted here; refusing them is left to
 * link building, where OpenUrlLinkBuilderTest expects a missing title or a bad ISBN to be
 * rejected.
 */
package edu.byu.hbll.illgenerator;

import edu.byu.hbll.illgenerator.params.IOpenUrlParams;

/**
 * The citation an OpenURL link is built from, with the target protocol, host, port and path. Every
 * field is a plain String and starts as null.
 */
public class OpenUrlParams implements IOpenUrlParams {

    /**
     * Chooses the citation form; the tests use "book" and "article", which put the title into
     * rft.btitle or rft.atitle respectively.
     */
    private String type;
    private String title;
    /**
     * Kept as given, hyphens included, e.g. "0028-0836"; it ends up as rft.issn in the link.
     */
    private String issn;
    /**
     * A 13-digit value such as "9780441013593" passes link building, while "123" is refused with
     * InvalidISBNException.
     */
    private String isbn;
    /**
     * Sent as rft.au in the article link.
     */
    private String creatorName;
    private String creatorLastName;
    private String pubisher;
    private String publisherLocation;
    private String publicationDate;
    private String edition;
    private String oclcId;
    /**
     * Sent as rft_id, so "123" yields rft_id=123.
     */
    private String sourceRecordId;
    private String institution;
    private String protocol;
    private String host;
    /**
     * A String, so any text is accepted; no numeric check happens here.
     */
    private String port;
    private String path;

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getIssn() {
        return issn;
    }

    public void setIssn(final String issn) {
        this.issn = issn;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(final String isbn) {
        this.isbn = isbn;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(final String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorLastName() {
        return creatorLastName;
    }

    public void setCreatorLastName(final String creatorLastName) {
        this.creatorLastName = creatorLastName;
    }

    public String getPubisher() {
        return pubisher;
    }

    public void setPubisher(final String pubisher) {
        this.pubisher = pubisher;
    }

    public String getPublisherLocation() {
        return publisherLocation;
    }

    public void setPublisherLocation(final String publisherLocation) {
        this.publisherLocation = publisherLocation;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(final String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(final String edition) {
        this.edition = edition;
    }

    public String getOclcId() {
        return oclcId;
    }

    public void setOclcId(final String oclcId) {
        this.oclcId = oclcId;
    }

    public String getSourceRecordId() {
        return sourceRecordId;
    }

    public void setSourceRecordId(final String sourceRecordId) {
        this.sourceRecordId = sourceRecordId;
    }

    public String getInstitution() {
        return institution;
    }

    public void setInstitution(final String institution) {
        this.institution = institution;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(final String protocol) {
        this.protocol = protocol;
    }

    public String getHost() {
        return host;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(final String port) {
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public void setPath(final String path) {
        this.path = path;
    }
}

/*
 * Declares getter and setter pairs for the fields of an OpenURL request: the item's type, title,
 * identifiers, creator and publication details, plus the institution and the parts of the link
 * endpoint. Every value, port included, is a String, and the interface sets no rule on null or
 * format.
 */
package edu.byu.hbll.illgenerator.params;

public interface IOpenUrlParams {
    /**
     * OpenUrlLinkBuilder switches on the matching value of OpenUrlParams, and any type other than
     * the four it names gets a generic rft.title key.
     */
    public String getType();

    public void setType(final String type);

    public String getTitle();

    public void setTitle(final String title);

    public String getIssn();

    public void setIssn(final String issn);

    public String getIsbn();

    public void setIsbn(final String isbn);

    public String getCreatorName();

    public void setCreatorName(final String creatorName);

    public String getCreatorLastName();

    public void setCreatorLastName(final String creatorLastName);

    public String getPubisher();

    public void setPubisher(final String pubisher);

    public String getPublisherLocation();

    public void setPublisherLocation(final String publisherLocation);

    public String getPublicationDate();

    public void setPublicationDate(final String publicationDate);

    public String getEdition();

    public void setEdition(final String edition);

    public String getOclcId();

    public void setOclcId(final String oclcId);

    public String getSourceRecordId();

    public void setSourceRecordId(final String sourceRecordId);

    public String getInstitution();

    public void setInstitution(final String institution);

    public String getProtocol();

    public void setProtocol(final String protocol);

    public String getHost();

    public void setHost(final String host);

    /**
     * The port is a String here, while OpenUrlLinkBuilder reads the port as an Integer from its
     * config map.
     */
    public String getPort();

    public void setPort(final String port);

    public String getPath();

    public void setPath(final String path);

}

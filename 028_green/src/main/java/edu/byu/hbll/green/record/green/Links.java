package edu.byu.hbll.green.record.green;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Link strings for a holding, bound to the XML element "link". With XmlAccessType.NONE only
 * annotated fields are mapped.
 */
@XmlRootElement(name = "link")
@XmlAccessorType(XmlAccessType.NONE)
public class Links implements Serializable, Cloneable {

    /**
     * Changing this makes links serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    @XmlElement
    private String record;

    /** OpenURL link. */
    @XmlElement
    private String openurl;

    @XmlElement
    private String ill;

    @XmlElement
    private String catalog;

    @XmlElement
    private String refWorks;

    /** The URL to get instructions about checking this item out. */
    @XmlElement
    private String instructions;

    @XmlElement
    private String uc;

    /** Online resource url. */
    @XmlElement
    private String resource;

    @XmlElement
    private String related;

    /** URL to view this item in a floor map. */
    @XmlElement
    private String map;

    /**
     * @return the record
     */
    public String getRecord() {
        return record;
    }

    /**
     * @param record the record to set
     */
    public void setRecord(final String record) {
        this.record = record;
    }

    /**
     * Returns the OpenURL link, or null when none was set.
     */
    public String getOpenurl() {
        return openurl;
    }

    public void setOpenurl(final String openurl) {
        this.openurl = openurl;
    }

    /**
     * @return the ill
     */
    public String getIll() {
        return ill;
    }

    /**
     * @param ill the ill to set
     */
    public void setIll(final String ill) {
        this.ill = ill;
    }

    /**
     * @return the catalog
     */
    public String getCatalog() {
        return catalog;
    }

    /**
     * @param catalog the catalog to set
     */
    public void setCatalog(final String catalog) {
        this.catalog = catalog;
    }

    /**
     * @return the refWorks
     */
    public String getRefWorks() {
        return refWorks;
    }

    /**
     * @param refWorks the refWorks to set
     */
    public void setRefWorks(final String refWorks) {
        this.refWorks = refWorks;
    }

    /**
     * @return value for instructions field
     */
    public String getInstructions() {
        return instructions;
    }

    /**
     * @param instructions the new value for instructions field
     */
    public void setInstructions(final String instructions) {
        this.instructions = instructions;
    }

    /**
     * @return the uc
     */
    public String getUc() {
        return uc;
    }

    /**
     * @param uc the uc to set
     */
    public void setUc(final String uc) {
        this.uc = uc;
    }

    /**
     * @return the resource
     */
    public String getResource() {
        return resource;
    }

    /**
     * @param resource the resource to set
     */
    public void setResource(final String resource) {
        // Holding.isOnline treats any non-blank value here as marking the holding online.
        this.resource = resource;
    }

    /**
     * @return the related
     */
    public String getRelated() {
        return related;
    }

    /**
     * @param related the related to set
     */
    public void setRelated(final String related) {
        this.related = related;
    }

    /**
     * Get url to view this item in a floor map.
     *
     * @return the map uri
     */
    public String getMap() {
        return map;
    }

    /**
     * Set url to view this item in a floor map.
     *
     * @param map the map uri
     */
    public void setMap(final String map) {
        this.map = map;
    }

    @Override
    public Links clone() {
        try {
            // Every field is a String, so the field copy from super.clone() is a complete copy.
            final Links clone = (Links) super.clone();
            return clone;
        } catch (final CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable.
            throw new InternalError();
        }
    };
}

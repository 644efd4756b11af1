package edu.byu.hbll.green.record.green;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class that encapsulates all citations for an article.
 *
 */
@XmlRootElement(name = "citations")
@XmlAccessorType(XmlAccessType.NONE)
public class Citations implements Cloneable, Serializable {
    /**
     * All six citations start null and change only through the setters or XML unmarshalling; no
     * format is derived from another here.
     */
    private static final long serialVersionUID = 1L;

    /** MLA citation. */
    @XmlElement
    private String mla;

    /** APA citation. */
    @XmlElement
    private String apa;

    /** Chicago citation. */
    @XmlElement
    private String chicago;

    /** BibTex citation. */
    @XmlElement
    private String bibtex;

    /** Refworks citation. */
    @XmlElement
    private String refworks;

    /** EndNote citation. */
    @XmlElement
    private String endnote;

    /**
     * @return value for MLA field
     */
    public String getMla() {
        return mla;
    }

    /**
     * @param mla the new value for MLA field
     */
    public void setMla(final String mla) {
        this.mla = mla;
    }

    /**
     * @return value for APA field
     */
    public String getApa() {
        return apa;
    }

    /**
     * @param apa the new value for APA field
     */
    public void setApa(final String apa) {
        this.apa = apa;
    }

    /**
     * @return value for Chicago field
     */
    public String getChicago() {
        return chicago;
    }

    /**
     * @param chicago the new value for Chicago field
     */
    public void setChicago(final String chicago) {
        this.chicago = chicago;
    }

    /**
     * @return value for BibTex field
     */
    public String getBibtex() {
        return bibtex;
    }

    /**
     * @param bibtex the new value for BibTex field
     */
    public void setBibtex(final String bibtex) {
        this.bibtex = bibtex;
    }

    /**
     * @return value for Refworks field
     */
    public String getRefworks() {
        return refworks;
    }

    /**
     * @param refworks the new value for Refworks field
     */
    public void setRefworks(final String refworks) {
        this.refworks = refworks;
    }

    /**
     * @return value for EndNote field
     */
    public String getEndnote() {
        return endnote;
    }

    /**
     * @param endnote the new value for EndNote field
     */
    public void setEndnote(final String endnote) {
        this.endnote = endnote;
    }

    @Override
    public Citations clone() {
        try {
            // Every field is an immutable String, so the field copy made by super.clone() needs no
            // further work.
            final Citations clone = (Citations) super.clone();
            return clone;
        } catch (final CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; the cause survives only as
            // message text.
            throw new InternalError(e.toString());
        }
    }
}

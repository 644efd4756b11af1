/*
 * Holds one record as public fields, from identifiers and multi-valued title, creator and subject
 * sets to single-valued and count fields, and binds them to XML under a record element. A record
 * can nest further OrangeRecord instances as holdings, which are marshalled inside a holdings
 * wrapper through the getter. Setting the raw data string also computes an MD5 hex digest of a
 * prepared form of that text; both values are transient. removeHidden clears the six lists whose
 * names end in _h and then repeats on every nested holding.
 */
package edu.byu.hbll.green.record.orange;

import edu.byu.hbll.green.GreenUtil;
import edu.byu.lib.util.Serializer;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "record")
public class OrangeRecord implements Serializable {

    /** Additional constant for the serializable object */
    private static final long serialVersionUID = 1L;

    public String holdingId;

    public String recordId;

    public String workId;

    public String source;

    public String sourceRecordId;

    /**
     * LinkedHashSet keeps values in insertion order and drops duplicates.
     */
    public LinkedHashSet<String> title;

    public LinkedHashSet<String> subtitle;

    public LinkedHashSet<String> titleSubtitle;

    public LinkedHashSet<String> fullTitle;

    public LinkedHashSet<String> vernacularTitle;

    public LinkedHashSet<String> uniformTitle;

    public LinkedHashSet<String> otherTitle;

    public LinkedHashSet<String> creator;

    public LinkedHashSet<String> contributor;

    public LinkedHashSet<String> type;

    public LinkedHashSet<String> language;

    public LinkedHashSet<String> subject;

    public LinkedHashSet<String> genre;

    public LinkedHashSet<String> callNumber;

    public LinkedHashSet<String> isbn;

    public LinkedHashSet<String> issn;

    public LinkedHashSet<String> series;

    public List<String> query;

    public List<String> subject_h;

    public List<String> query_h;

    public List<String> tag_h;

    public List<String> subject_s_h;

    public List<String> query_s_h;

    public List<String> tag_s_h;

    public String title_s;

    public String callNumber_s;

    public String date_s;

    public Float popularity_s;

    public String creator_s;

    public Date returned_s;

    public LinkedHashSet<String> availability_ss;

    public LinkedHashSet<String> type_ss;

    public LinkedHashSet<String> collection_ss;

    public LinkedHashSet<String> creator_ss;

    public LinkedHashSet<String> date_ss;

    public LinkedHashSet<String> genre_ss;

    public LinkedHashSet<String> journal_ss;

    public LinkedHashSet<String> language_ss;

    public LinkedHashSet<String> subject_ss;

    public LinkedHashSet<String> scope_ss;

    public LinkedHashSet<String> title_i_ss;

    public LinkedHashSet<String> callNumber_i_ss;

    public LinkedHashSet<String> subject_i_ss;

    public LinkedHashSet<String> genre_i_ss;

    public LinkedHashSet<String> creator_i_ss;

    public LinkedHashSet<String> group;

    public Float holds_f;

    public Float copies_f;

    public Float checkouts_f;

    public Float views_f;

    public LinkedHashSet<String> text;

    private java.util.List<edu.byu.hbll.green.record.orange.OrangeRecord> holdings;

    /**
     * Being transient keeps the raw data and its digest out of Java serialization, and the
     * XmlTransient getter keeps orangeData out of XML.
     */
    private transient String orangeData;

    private transient String md5;

    @XmlTransient
    public String getOrangeData() {
        return this.orangeData;
    }

    /**
     * md5 is only assigned here, so it follows the latest orangeData. If hashing throws
     * IOException, the error is logged and md5 keeps its previous value.
     */
    public void setOrangeData(String orangeData) {
        this.orangeData = orangeData;
        try {
            this.md5 = Serializer.encodeHex(Serializer.md5(GreenUtil.prepareForMd5(orangeData)));
        } catch (IOException e) {
            logger.error(e.toString(), e);
        }
    }

    public String getMd5() {
        return md5;
    }

    @XmlElementWrapper(name = "holdings")
    @XmlElement(name = "holding")
    public java.util.List<edu.byu.hbll.green.record.orange.OrangeRecord> getHoldings() {
        return this.holdings;
    }

    /**
     * @param holdings
     *            the holdings to set
     */
    public void setHoldings(java.util.List<edu.byu.hbll.green.record.orange.OrangeRecord> holdings) {
        this.holdings = holdings;
    }

    @Override
    public String toString() {
        // Falls back to holdingId when recordId is null, and returns null if both are null.
        return this.recordId != null ? this.recordId : this.holdingId;
    }

    public void removeHidden() {
        this.subject_h = null;
        this.subject_s_h = null;
        this.query_h = null;
        this.query_s_h = null;
        this.tag_h = null;
        this.tag_s_h = null;
        // The lists are cleared before this null check, so a record with no holdings still loses
        // its hidden lists. The loop then reaches nested holdings at any depth.
        if (this.holdings == null) {
            return;
        }
        for (OrangeRecord holding : holdings) {
            holding.removeHidden();
        }
    }

    static final Logger logger = LoggerFactory.getLogger(OrangeRecord.class);

}

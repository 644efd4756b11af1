package edu.byu.hbll.green.record.green;

import edu.byu.lib.util.Cloner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class for representing bookmark classes.
 *
 */
@XmlRootElement(name = "bookmark")
@XmlAccessorType(XmlAccessType.NONE)
public class Bookmark implements Serializable, Cloneable {
    /**
     * Changing this value makes bookmarks serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** Bookmark id. */
    @XmlElement
    private String bookmarkId;

    /** Shelf id. */
    @XmlElement
    private String shelfId;

    /** In the inbox. */
    @XmlElement
    private boolean inbox;

    /** System. */
    @XmlElement
    private String system;

    /** Labels. */
    @XmlElement
    private List<Field> labels;

    /** Constructs a new bookmark. */
    public Bookmark() {
        // Starts with an empty list so a new bookmark can take labels at once; setLabels can still
        // install null.
        labels = new ArrayList<>();
    }

    /**
     * @return value for bookmark id field
     */
    public String getBookmarkId() {
        return bookmarkId;
    }

    /**
     * @param bookmarkId the new value for bookmark id field
     */
    public void setBookmarkId(final String bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    /**
     * @return value for shelf id field
     */
    public String getShelfId() {
        return shelfId;
    }

    /**
     * @param shelfId the new value for shelf id field
     */
    public void setShelfId(final String shelfId) {
        this.shelfId = shelfId;
    }

    /**
     * @return the value of inbox
     */
    public boolean isInbox() {
        return inbox;
    };

    /**
     * @param inbox the new value of inbox
     */
    public void setInbox(final boolean inbox) {
        this.inbox = inbox;
    };

    /**
     * @return value for system field
     */
    public String getSystem() {
        return system;
    }

    /**
     * @param system the new value for system field
     */
    public void setSystem(final String system) {
        this.system = system;
    }

    /**
     * @return the labels
     */
    public List<Field> getLabels() {
        // The live list is returned, so additions through it change this bookmark.
        return labels;
    }

    /**
     * @param labels the labels to set
     */
    public void setLabels(final List<Field> labels) {
        this.labels = labels;
    }

    @Override
    public Bookmark clone() {
        try {
            // super.clone() copies references only, so without the next line the clone would share
            // the labels list with this bookmark.
            final Bookmark clone = (Bookmark) super.clone();
            clone.labels = (List<Field>) Cloner.clone(labels);
            return clone;
        } catch (final CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable.
            throw new InternalError();
        }
    }
}

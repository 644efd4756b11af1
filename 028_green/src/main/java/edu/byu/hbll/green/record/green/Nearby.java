package edu.byu.hbll.green.record.green;

import edu.byu.lib.util.Cloner;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class that represent records near to a record.
 */
@XmlRootElement(name = "nearby")
@XmlAccessorType(XmlAccessType.NONE)
public class Nearby implements Cloneable, Serializable {

    /**
     * Auto generated serialize version UUID
     */
    private static final long serialVersionUID = 1L;

    /** The nearby records to the left */
    @XmlElementWrapper(name = "left")
    @XmlElement(name = "lr")
    private List<ShortRecord> left;

    /** The nearby records to the right */
    @XmlElementWrapper(name = "right")
    @XmlElement(name = "rr")
    private List<ShortRecord> right;

    /**
     * @return the left
     */
    public List<ShortRecord> getLeft() {
        return left;
    }

    /**
     * @param left
     *            the left to set
     */
    public void setLeft(List<ShortRecord> left) {
        this.left = left;
    }

    /**
     * @return the right
     */
    public List<ShortRecord> getRight() {
        return right;
    }

    /**
     * @param right
     *            the right to set
     */
    public void setRight(List<ShortRecord> right) {
        this.right = right;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @SuppressWarnings("unchecked")
    @Override
    public Nearby clone() {
        try {
            Nearby result = (Nearby) super.clone();
            result.left = (List<ShortRecord>) Cloner.clone(left);
            result.right = (List<ShortRecord>) Cloner.clone(right);
            return result;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

}

package edu.byu.hbll.green.record.green;

import edu.byu.lib.util.Cloner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class for representing bound with records.
 *
 */
@XmlRootElement(name = "boundWith")
@XmlAccessorType(XmlAccessType.NONE)
public class BoundWith implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** The parent of this bound with record. */
    @XmlElement
    protected ShortHolding parent;

    /** The children of this bound with record. */
    @XmlElementWrapper(name = "children")
    @XmlElement(name = "child")
    protected List<ShortHolding> children;

    /**
     * Constructs a bound with instance.
     */
    public BoundWith() {
        // Children start empty; setChildren may still replace the list with null.
        children = new ArrayList<>();
    }

    @Override
    public BoundWith clone() {
        try {
            final BoundWith clone = (BoundWith) super.clone();
            // The parent is copied through its own clone(); a null parent stays null.
            clone.parent = (parent != null ? parent.clone() : null);
            // Without this, super.clone() leaves both records holding the same children list.
            clone.children = (List<ShortHolding>) Cloner.clone(children);
            return clone;
        } catch (final CloneNotSupportedException e) {
            throw new InternalError();
        }
    }


    /**
     * @return the parent
     */
    public ShortHolding getParent() {
        return parent;
    }

    /**
     * @param parent the parent to set
     */
    public void setParent(final ShortHolding parent) {
        this.parent = parent;
    }

    /**
     * @return the children
     */
    public List<ShortHolding> getChildren() {
        return children;
    }

    /**
     * @param children the children to set
     */
    public void setChildren(final List<ShortHolding> children) {
        this.children = children;
    }
}

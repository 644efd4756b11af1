package edu.byu.hbll.borg.record.green;

import edu.byu.hbll.borg.util.Cloner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Written as <boundWith>, with one parent element and the children wrapped as
 * <children><child>...</child></children>.
 */
@XmlRootElement(name = "boundWith")
@XmlAccessorType(XmlAccessType.NONE)
public class BoundWith implements Serializable, Cloneable {

  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  /** The parent. */
  @XmlElement
  protected ShortHolding parent;

  /** The children. */
  @XmlElementWrapper(name = "children")
  @XmlElement(name = "child")
  protected List<ShortHolding> children = new ArrayList<ShortHolding>();

  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @SuppressWarnings("unchecked")
  @Override
  public BoundWith clone() {
    try {
      BoundWith clone = (BoundWith) super.clone();
      // The parent is cloned through its own clone method. A null parent stays null instead of
      // throwing.
      clone.parent = this.parent != null ? this.parent.clone() : null;
      // Children are replaced by Cloner.clone's result, so the clone does not keep this object's
      // list field.
      clone.children = (List<ShortHolding>) Cloner.clone(children);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  /**
   * Gets the parent.
   *
   * @return the parent
   */
  public ShortHolding getParent() {
    return parent;
  }

  /**
   * Sets the parent.
   *
   * @param parent the parent to set
   */
  public void setParent(ShortHolding parent) {
    this.parent = parent;
  }

  /**
   * Gets the children.
   *
   * @return the children
   */
  public List<ShortHolding> getChildren() {
    return children;
  }

  /**
   * Sets the children.
   *
   * @param children the children to set
   */
  public void setChildren(List<ShortHolding> children) {
    this.children = children;
  }
}

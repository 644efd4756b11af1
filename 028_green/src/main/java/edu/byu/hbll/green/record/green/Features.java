/*
 * Holds feature types as a string-to-string map for JAXB, bound to the "features" element. Access
 * type NONE means only the annotated field is written. The LinkedHashMap keeps entries in
 * insertion order. The getter returns the stored map itself. clone gives the copy its own map.
 */
package edu.byu.hbll.green.record.green;

import edu.byu.lib.util.Cloner;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class for representing features classes.
 *
 */
@XmlRootElement(name = "features")
@XmlAccessorType(XmlAccessType.NONE)
public class Features implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** Map of features types. */
    @XmlElement
    private LinkedHashMap<String, String> type;

    /**
     * @return the map of feature types
     */
    public Map<String, String> getType() {
        return type;
    }

    /**
     * @param type the new value for type field.
     */
    public void setType(final LinkedHashMap<String, String> type) {
        this.type = type;
    }

    @Override
    public Features clone() {
        try {
            final Features clone = (Features) super.clone();
            // super.clone copied only the map reference, so this swaps in the map from
            // Cloner.clone.
            clone.type = (LinkedHashMap<String, String>) Cloner.clone(type);
            return clone;
        } catch (final CloneNotSupportedException e) {
            // This catch is unreachable because the class implements Cloneable.
            throw new InternalError();
        }
    }
}

/*
 * Holds an optional next URI, with Lombok-generated accessors and equality.
 */
package edu.byu.hbll.dacapo.common.misc;

import java.net.URI;

import javax.xml.bind.annotation.XmlElement;

import lombok.Data;

@Data
public class LinksRepresentation {

    private @XmlElement URI next;

}

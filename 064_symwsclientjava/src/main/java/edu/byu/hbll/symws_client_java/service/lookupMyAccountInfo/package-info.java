/**
 * Binds every class in this package to the patron schema namespace with qualified elements, and
 * writes the common namespace under the ns2 prefix. LocalDate and LocalDateTime values use the
 * shared adapters package-wide, while the java.util.Date fields in Hold use its own DateAdapter.
 * Field access makes JAXB read and write fields directly rather than through getters and setters.
 */
@XmlSchema(namespace = "http://schemas.sirsidynix.com/symws/patron", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {@XmlNs(namespaceURI = "http://schemas.sirsidynix.com/symws/patron", prefix = ""),
        @XmlNs(namespaceURI = "http://schemas.sirsidynix.com/symws/common", prefix = "ns2")})
@XmlJavaTypeAdapters({@XmlJavaTypeAdapter(value = LocalDateAdapter.class, type = LocalDate.class),
        @XmlJavaTypeAdapter(value = LocalDateTimeAdapter.class, type = LocalDateTime.class)})
@XmlAccessorType(XmlAccessType.FIELD)
package edu.byu.hbll.symws_client_java.service.lookupMyAccountInfo;

import edu.byu.hbll.symws_client_java.LocalDateAdapter;
import edu.byu.hbll.symws_client_java.LocalDateTimeAdapter;

import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;

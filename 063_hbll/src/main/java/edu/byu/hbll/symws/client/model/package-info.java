/**
 * Package-wide JAXB settings: model classes bind fields directly rather than through accessors,
 * and every java.util.Currency value in this package is converted by CurrencyAdapter.
 */
@XmlJavaTypeAdapters(@XmlJavaTypeAdapter(value = CurrencyAdapter.class, type = Currency.class))
@XmlAccessorType(XmlAccessType.FIELD)
package edu.byu.hbll.symws.client.model;

import edu.byu.hbll.symws.client.adaper.CurrencyAdapter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapters;

import java.util.Currency;

/*
 * Converts between ISO 4217 code strings and Currency objects for JAXB, passing null through in
 * both directions.
 */
package edu.byu.hbll.symws.client.adaper;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.util.Currency;

/** Binds a currency to its ISO 4217 code, e.g. USD. */
public class CurrencyAdapter extends XmlAdapter<String, Currency> {

  @Override
  public Currency unmarshal(String code) {
    // Surrounding whitespace is trimmed; an unknown code makes getInstance throw.
    return code == null ? null : Currency.getInstance(code.trim());
  }

  @Override
  public String marshal(Currency currency) {
    return currency == null ? null : currency.getCurrencyCode();
  }
}

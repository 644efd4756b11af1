/*
 * JAXB-bound amount whose currency comes from an attribute and whose value is the element text.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlValue;

import java.math.BigDecimal;
import java.util.Currency;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/** An amount of money, e.g. {@code <amount currency="USD">12.50</amount>}. */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
public class Money {

  @XmlAttribute private Currency currency;

  /**
   * BigDecimal keeps the written scale, so 12.50 stays 12.50.
   */
  @XmlValue private BigDecimal amount;
}

/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for these fields.
 */
package edu.byu.hbll.person.client.model;

import lombok.Data;

/** A postal address. */
@Data
public class Address {

  private String street;
  private String city;
  private String state;
  private String postalCode;
  private String country;
}

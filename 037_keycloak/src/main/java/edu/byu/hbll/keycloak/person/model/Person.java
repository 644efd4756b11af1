package edu.byu.hbll.keycloak.person.model;

import java.util.List;

import lombok.Data;

/** A person as the person service returns it. */
@Data
public class Person {

  private String name;
  private String surname;
  /** "last" when the surname follows the given name. */
  private String surnamePosition;
  private String givenName;
  private String suffix;
  private String preferredName;
  private String identifier;
  private String userId;
  private String username;
  private Institution institution;
  private Contact workContact;
  private Contact personalContact;
  private List<String> roles;

  /** The institution a person belongs to. */
  @Data
  public static class Institution {
    private String identifier;
    private String name;
  }

  /** A way to reach a person. */
  @Data
  public static class Contact {
    private String address;
    private String email;
    private String phone;
  }
}

package edu.byu.hbll.keycloak.user.model;

import edu.byu.hbll.keycloak.person.model.Person;

import java.time.Instant;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** A user as the user service returns it: a person and when it last changed. */
@Data
@EqualsAndHashCode(callSuper = true)
public class User extends Person {

  private Instant lastUpdated;

  public Institution getInsitution() {
    return getInstitution();
  }
}

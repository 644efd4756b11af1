package edu.byu.hbll.person.client.model;

import java.util.List;

import lombok.Builder;
import lombok.Value;

/**
 * A person used for input in upsert mutations.
 */
@Builder
@Value
public class UpsertPersonInput {

    /** First name. */
    String firstName;
    /** Last name. */
    String lastName;
    /** Type. */
    Person.Type type;
    /** Identities. */
    List<UpsertPersonIdentityInput> identities;

}

package edu.byu.hbll.person.client.model;

import lombok.Builder;
import lombok.Value;

/**
 * A person identity used for input in upsert mutations.
 */
@Builder
@Value
public class UpsertPersonIdentityInput {

    /** The type input. */
    Identity.Type type;
    /** The alternateId input. */
    String alternateId;

}

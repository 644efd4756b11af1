package edu.byu.hbll.person.client.model;

import java.util.Optional;

import lombok.Data;

/**
 * Additional personal information about a person.
 */
@Data
public class ContactSummary {

    private String firstName;
    private String lastName;
    private String libraryId;
    private String emailAddress;
    private Address personalMailingAddress;
    private String preferredFirstName;
    private String primaryPhone;
    /**
     * Primitive field, so it defaults to false when the value is absent.
     */
    private boolean restricted;
    private Address workAddress;
    private String workPhone;

    /**
     * Lombok generates no getter where one already exists, so these Optional getters replace the
     * plain ones. Other fields keep plain getters that may return null.
     */
    public Optional<String> getEmailAddress() {
        return Optional.ofNullable(this.emailAddress);
    }

    public Optional<Address> getWorkAddress() {
        return Optional.ofNullable(this.workAddress);
    }

    public Optional<Address> getPersonalMailingAddress() {
        return Optional.ofNullable(this.personalMailingAddress);
    }

    /**
     * Returns the work phone as a string.
     *
     * @return the work phone number, empty if null,
     */
    public Optional<String> getWorkPhone() {
        return Optional.ofNullable(this.workPhone);
    }

    /**
     * Returns the primary phone as a string.
     *
     * @return primary phone number, empty if null,
     */
    public Optional<String> getPrimaryPhone() {
        return Optional.ofNullable(this.primaryPhone);
    }
}

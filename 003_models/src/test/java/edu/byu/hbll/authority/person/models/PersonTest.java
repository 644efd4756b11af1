/*
 * Checks that Person keeps one copy when an equal occupation or an equal pseudonym is added twice.
 */
package edu.byu.hbll.authority.person.models;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PersonTest {

  @Test
  void equalEntriesAreAddedOnce() {
    Person person = new Person();
    for (int i = 0; i < 2; i++) {
      // A new instance is made on each pass, so only one entry is kept because of value equality,
      // not identity.
      OccupationEntry writer = new OccupationEntry();
      writer.setLabel("writer");
      person.addOccupation(writer);
      person.addPseudonym("Mark Twain");
    }
    assertEquals(1, person.getOccupations().size());
    assertEquals(1, person.getPseudonyms().size());
  }
}

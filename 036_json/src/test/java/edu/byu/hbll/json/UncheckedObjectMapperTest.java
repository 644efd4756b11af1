/*
 * Checks that a mapper from ObjectMapperFactory.newUnchecked reads java.time dates, skips unknown
 * properties, leaves them out on write, and reports bad input as UncheckedIOException. It also
 * checks that JsonField iterates in order and yields nothing for a missing value.
 */
package edu.byu.hbll.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.JsonNode;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class UncheckedObjectMapperTest {

  public static class Loan {
    public LocalDate due;
  }

  @Test
  void readsWithDefaultsAndThrowsUnchecked() {
    UncheckedObjectMapper mapper = ObjectMapperFactory.newUnchecked();
    Loan loan = mapper.readValue("{\"due\":\"2024-05-01\",\"unknown\":1}", Loan.class);
    assertEquals(LocalDate.of(2024, 5, 1), loan.due);
    assertEquals("{\"due\":\"2024-05-01\"}", mapper.writeValueAsString(loan));
    assertThrows(UncheckedIOException.class, () -> mapper.readTree("{not json"));
    // This tree parses because "soon" is valid JSON text. Only converting it to a date fails,
    // which shows that treeToValue wraps its exception too.
    JsonNode bad = mapper.readTree("{\"due\":\"soon\"}");
    assertThrows(UncheckedIOException.class, () -> mapper.treeToValue(bad, Loan.class));
  }

  @Test
  void jsonFieldIteratesObjectsArraysAndScalars() {
    UncheckedObjectMapper mapper = ObjectMapperFactory.newUnchecked();
    List<String> seen = new ArrayList<>();
    // The outer loop yields the root's fields a and b. The inner loop gives a's scalar as itself
    // under key a, and b's elements under keys 0 and 1.
    for (JsonField field : new JsonField(mapper.readTree("{\"a\":1,\"b\":[\"x\",\"y\"]}"))) {
      for (JsonField child : field) {
        seen.add(field.getKey() + ":" + child.getKey() + "=" + child.getValue().asText());
      }
    }
    assertEquals(List.of("a:a=1", "b:0=x", "b:1=y"), seen);
    // path() on an absent name gives a missing node, which iterates as empty.
    assertEquals(false, new JsonField(mapper.readTree("{}").path("none")).iterator().hasNext());
  }
}

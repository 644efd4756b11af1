package edu.byu.hbll.byuws.model.academic;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import java.io.IOException;
import java.util.Objects;

/** A semester (year and term), written as its year-term code, e.g. 20245 for Fall 2024. */
public class Semester {

  /** The terms of a year, with the digit that ends their code. */
  public enum Term {
    WINTER(1), SPRING(3), SUMMER(4), FALL(5);

    private final int digit;

    Term(int digit) {
      this.digit = digit;
    }
  }

  private final int year;
  private final Term term;

  public Semester(int year, Term term) {
    this.year = year;
    this.term = Objects.requireNonNull(term);
  }

  /**
   * Reads a year-term code.
   *
   * @throws IllegalArgumentException if it is not one
   */
  public static Semester of(String code) {
    if (code != null && code.matches("\\d{5}")) {
      for (Term term : Term.values()) {
        if (term.digit == code.charAt(4) - '0') {
          return new Semester(Integer.parseInt(code.substring(0, 4)), term);
        }
      }
    }
    throw new IllegalArgumentException("not a year-term code: " + code);
  }

  public int getYear() {
    return year;
  }

  public Term getTerm() {
    return term;
  }

  /** @return the year-term code */
  public String getCode() {
    return year + "" + term.digit;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Semester && ((Semester) obj).getCode().equals(getCode());
  }

  @Override
  public int hashCode() {
    return getCode().hashCode();
  }

  @Override
  public String toString() {
    return getCode();
  }

  /** Reads a semester from its year-term code. */
  public static class Deserializer extends JsonDeserializer<Semester> {
    @Override
    public Semester deserialize(JsonParser parser, DeserializationContext context)
        throws IOException {
      String code = parser.getValueAsString();
      return code == null || code.isBlank() ? null : Semester.of(code.trim());
    }
  }
}

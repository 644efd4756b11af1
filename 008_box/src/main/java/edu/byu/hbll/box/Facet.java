package edu.byu.hbll.box;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/** A name and value a document is grouped under, such as collection "maps". */
public class Facet {

  private String name;

  private String value;

  protected Facet() {}

  public Facet(String name, String value) {
    this.name = name;
    this.value = value;
  }

  /**
   * Reads facets written as "name:value", as {@link #toString()} writes them; text without a
   * colon is a name with an empty value.
   *
   * @param facets the texts
   * @return the facets, in order
   */
  public static Set<Facet> parse(Collection<String> facets) {
    Set<Facet> parsed = new LinkedHashSet<>();
    for (String facet : facets) {
      int colon = facet.indexOf(':');
      parsed.add(colon < 0 ? new Facet(facet, "")
          : new Facet(facet.substring(0, colon), facet.substring(colon + 1)));
    }
    return parsed;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Facet)) {
      return false;
    }
    Facet other = (Facet) o;
    return Objects.equals(name, other.name) && Objects.equals(value, other.value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, value);
  }

  @Override
  public String toString() {
    return name + ":" + value;
  }
}
